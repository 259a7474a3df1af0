package seldevio.iot.thing;

import java.util.Map;

/**
 * /thing/{productId}/{deviceName}/service，服务调用接口。
 *
 */
public interface ServiceHandler {
	/**
	 * 调用服务的回调接口。
	 */
	ServiceResult invoke(String serviceName, Map<String, Object> inputData);
}
