/*
 * Reply to a service call, published by ThingClient on the service topic. It holds the task id and
 * service name from the request, the send time, the handler's status code and message, and the
 * output map. The setters fill it after the handler returns or throws. A thrown error becomes code
 * 100000 with the exception's message, and output is set only for code 0. Gson writes it to JSON
 * and by default leaves out null fields such as an absent output map.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.Map;

public class ServiceResultMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = -1137450787709753923L;
	/** 消息唯一标识 */
	private String taskId;
	/** 时间戳 */
	private long timestamp;
	/** 状态码，0则正常返回 */
	private int errCode;
	/** 状态码描述 */
	private String errMsg;
	/** 服务名 */
	private String serviceName;
	/** 输出参数 */
	private Map outputData;
	/**
	 * Holds the handler's code as is, or 100000 when the handler threw.
	 */
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	/**
	 * Stores the handler's raw output map by reference.
	 */
	public void setOutputData(Map outputData) {
		this.outputData = outputData;
	}
	/**
	 * Used by equals on the other object so that equality stays symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ServiceResultMessage;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ServiceResultMessage)) return false;
		ServiceResultMessage other = (ServiceResultMessage) o;
		if (!other.canEqual(this)) return false;
		Object this$taskId = getTaskId();
		Object other$taskId = other.getTaskId();
		if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
		// The timestamp takes part in equality, so two replies built at different milliseconds
		// never compare equal.
		if (getTimestamp() != other.getTimestamp()) return false;
		if (getErrCode() != other.getErrCode()) return false;
		Object this$errMsg = getErrMsg();
		Object other$errMsg = other.getErrMsg();
		if (this$errMsg == null ? other$errMsg != null : !this$errMsg.equals(other$errMsg)) return false;
		Object this$serviceName = getServiceName();
		Object other$serviceName = other.getServiceName();
		if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName)) return false;
		Object this$outputData = getOutputData();
		Object other$outputData = other.getOutputData();
		if (this$outputData == null ? other$outputData != null : !this$outputData.equals(other$outputData)) return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $taskId = getTaskId();
		result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
		long $timestamp = getTimestamp();
		// The millisecond timestamp is folded by XORing its upper 32 bits into the lower 32 before
		// the cast.
		result = result * PRIME + (int) ($timestamp >>> 32 ^ $timestamp);
		result = result * PRIME + getErrCode();
		Object $errMsg = getErrMsg();
		result = result * PRIME + ($errMsg == null ? 43 : $errMsg.hashCode());
		Object $serviceName = getServiceName();
		result = result * PRIME + ($serviceName == null ? 43 : $serviceName.hashCode());
		Object $outputData = getOutputData();
		result = result * PRIME + ($outputData == null ? 43 : $outputData.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "ServiceResultMessage(taskId=" + getTaskId() + ", timestamp=" + getTimestamp() + ", errCode=" + getErrCode() + ", errMsg=" + getErrMsg() + ", serviceName=" + getServiceName() + ", outputData=" + getOutputData() + ")";
	}
	public String getTaskId() {
		return taskId;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public int getErrCode() {
		return errCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public String getServiceName() {
		return serviceName;
	}
	public Map getOutputData() {
		return outputData;
	}
}
