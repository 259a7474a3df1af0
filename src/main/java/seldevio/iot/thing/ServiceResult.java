/*
 * Value a ServiceHandler returns for one call: a status code, its description and an output map.
 * ThingClient copies the code and message into its reply and copies the output only when the code
 * is 0. There are no setters, so values come from the three-argument constructor or stay at their
 * defaults.
 */
package seldevio.iot.thing;

import java.util.Map;

public class ServiceResult {
	/** 状态码，0则正常返回 */
	private int errCode;
	/** 状态码描述 */
	private String errMsg;
	/** 输出的参数 */
	private Map<String, Object> outputData;
	/**
	 * Leaves errCode at 0 and both references null, which ThingClient reads as success with no
	 * output.
	 */
	public ServiceResult() {
	}

	/** A handler's answer: errCode 0 with the output data, or an error code and message. */
	public ServiceResult(int errCode, String errMsg, Map<String, Object> outputData) {
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.outputData = outputData;
	}

	/**
	 * Checked from the other side in equals to keep equality symmetric for subclasses.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ServiceResult;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ServiceResult)) return false;
		ServiceResult other = (ServiceResult) o;
		if (!other.canEqual(this)) return false;
		if (getErrCode() != other.getErrCode()) return false;
		Object this$errMsg = getErrMsg();
		Object other$errMsg = other.getErrMsg();
		if (this$errMsg == null ? other$errMsg != null : !this$errMsg.equals(other$errMsg)) return false;
		Object this$outputData = getOutputData();
		Object other$outputData = other.getOutputData();
		if (this$outputData == null ? other$outputData != null : !this$outputData.equals(other$outputData)) return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// There is no task id here, so hashing starts from the status code. Code 0 with a null
		// message and a null output gives ((1*59+0)*59+43)*59+43 = 207959.
		result = result * PRIME + getErrCode();
		Object $errMsg = getErrMsg();
		result = result * PRIME + ($errMsg == null ? 43 : $errMsg.hashCode());
		Object $outputData = getOutputData();
		result = result * PRIME + ($outputData == null ? 43 : $outputData.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "ServiceResult(errCode=" + getErrCode() + ", errMsg=" + getErrMsg() + ", outputData=" + getOutputData() + ")";
	}
	public int getErrCode() {
		return errCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public Map<String, Object> getOutputData() {
		return outputData;
	}
}
