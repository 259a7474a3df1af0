/*
 * Carries the reply to a property read: the request's task id, a status code where 0 means
 * success, an optional description, the send time and the values found. ThingClient fills it
 * through the setters and Gson turns it into the JSON payload. equals, hashCode and toString cover
 * all five fields in the same order.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyGetResultMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 4100822247891397955L;
	/** 消息唯一标识 */
	private String taskId;

	/** 状态码，0则正常返回 */
	private int errCode;

	/** 状态码描述 */
	private String errMsg;
	/** 时间戳 */
	private long timestamp;
	/** 本次设备上报的属性 */
	private Map<String, Object> properties = new LinkedHashMap<String, Object>();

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
	 * Replaces the default insertion-ordered map with the caller's map reference, so later changes
	 * to that map show through here.
	 */
	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}
	/**
	 * Checked from the other side in equals, so equality stays symmetric if a subclass narrows it.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof PropertyGetResultMessage;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof PropertyGetResultMessage)) return false;
		PropertyGetResultMessage other = (PropertyGetResultMessage) o;
		if (!other.canEqual(this)) return false;
		Object this$taskId = getTaskId();
		Object other$taskId = other.getTaskId();
		if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
		// Primitive fields are compared with != directly; only reference fields need the null-safe
		// branch.
		if (getErrCode() != other.getErrCode()) return false;
		Object this$errMsg = getErrMsg();
		Object other$errMsg = other.getErrMsg();
		if (this$errMsg == null ? other$errMsg != null : !this$errMsg.equals(other$errMsg)) return false;
		if (getTimestamp() != other.getTimestamp()) return false;
		Object this$properties = getProperties();
		Object other$properties = other.getProperties();
		if (this$properties == null ? other$properties != null : !this$properties.equals(other$properties)) return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $taskId = getTaskId();
		result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
		// The int status code is added as is, with no null substitute, since a primitive is never
		// null.
		result = result * PRIME + getErrCode();
		Object $errMsg = getErrMsg();
		result = result * PRIME + ($errMsg == null ? 43 : $errMsg.hashCode());
		long $timestamp = getTimestamp();
		// The long timestamp is folded into an int by XORing its high and low halves. For 2^32+5
		// this is 1 XOR 5, which gives 4.
		result = result * PRIME + (int) ($timestamp >>> 32 ^ $timestamp);
		Object $properties = getProperties();
		result = result * PRIME + ($properties == null ? 43 : $properties.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "PropertyGetResultMessage(taskId=" + getTaskId() + ", errCode=" + getErrCode() + ", errMsg=" + getErrMsg() + ", timestamp=" + getTimestamp() + ", properties=" + getProperties() + ")";
	}
	public String getTaskId() {
		return taskId;
	}
	public int getErrCode() {
		return errCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public Map<String, Object> getProperties() {
		return properties;
	}
}
