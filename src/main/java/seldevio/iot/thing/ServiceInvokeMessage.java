/*
 * Holds a service call request decoded from JSON: a task id, the name of the service and its input
 * map. Gson fills the fields reflectively. ThingClient uses the name to pick a registered handler
 * and passes the input map to it unchanged. The task id is echoed in the reply.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.Map;

public class ServiceInvokeMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 4895525957077375416L;
	/** 消息唯一标识 */
	private String taskId;
	/** 服务名 */
	private String serviceName;
	/** 输入的参数 */
	private Map inputData;
	/**
	 * equals calls this on the other object, so symmetry holds if a subclass overrides it.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ServiceInvokeMessage;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ServiceInvokeMessage)) return false;
		ServiceInvokeMessage other = (ServiceInvokeMessage) o;
		if (!other.canEqual(this)) return false;
		Object this$taskId = getTaskId();
		Object other$taskId = other.getTaskId();
		if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
		Object this$serviceName = getServiceName();
		Object other$serviceName = other.getServiceName();
		if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName)) return false;
		Object this$inputData = getInputData();
		Object other$inputData = other.getInputData();
		if (this$inputData == null ? other$inputData != null : !this$inputData.equals(other$inputData)) return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $taskId = getTaskId();
		result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
		Object $serviceName = getServiceName();
		result = result * PRIME + ($serviceName == null ? 43 : $serviceName.hashCode());
		Object $inputData = getInputData();
		// With three fields the result is ((1*59+h1)*59+h2)*59+h3, with 43 used for each null
		// field.
		result = result * PRIME + ($inputData == null ? 43 : $inputData.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "ServiceInvokeMessage(taskId=" + getTaskId() + ", serviceName=" + getServiceName() + ", inputData=" + getInputData() + ")";
	}
	public String getTaskId() {
		return taskId;
	}
	public String getServiceName() {
		return serviceName;
	}
	/**
	 * This is a raw map with no default, null when the JSON leaves it out; the types of its values
	 * are whatever the decoder produced.
	 */
	public Map getInputData() {
		return inputData;
	}
}
