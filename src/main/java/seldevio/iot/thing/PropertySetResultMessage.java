/*
 * Reply to a property write: the request's task id, a status code with 0 for success, an optional
 * description, the send time and the names of the properties written. ThingClient builds one for
 * each accepted write through the setters and serializes it with Gson. Unlike the request types,
 * the name list starts null.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.List;

public class PropertySetResultMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 7026943578484540268L;
	/** 消息唯一标识 */
	private String taskId;
	/** 状态码，0则正常返回 */
	private int errCode;
	/** 状态码描述 */
	private String errMsg;
	/** 时间戳 */
	private long timestamp;
	/** 属性名列表 */
	private List<String> properties;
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
	 * ThingClient passes a new list built from the written keys; the reference is stored as given.
	 */
	public void setProperties(List<String> properties) {
		this.properties = properties;
	}
	/**
	 * Called on the other object by equals, so a narrowing subclass cannot be equal in one
	 * direction only.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof PropertySetResultMessage;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof PropertySetResultMessage)) return false;
		PropertySetResultMessage other = (PropertySetResultMessage) o;
		if (!other.canEqual(this)) return false;
		Object this$taskId = getTaskId();
		Object other$taskId = other.getTaskId();
		if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
		// Primitives are compared directly, in declaration order, and references are compared
		// null-safely. Two replies that differ only in timestamp are unequal.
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
		result = result * PRIME + getErrCode();
		Object $errMsg = getErrMsg();
		result = result * PRIME + ($errMsg == null ? 43 : $errMsg.hashCode());
		long $timestamp = getTimestamp();
		// The high and low halves of the timestamp are XORed. For 3*2^32+1 this gives 3 XOR 1 = 2.
		result = result * PRIME + (int) ($timestamp >>> 32 ^ $timestamp);
		Object $properties = getProperties();
		result = result * PRIME + ($properties == null ? 43 : $properties.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "PropertySetResultMessage(taskId=" + getTaskId() + ", errCode=" + getErrCode() + ", errMsg=" + getErrMsg() + ", timestamp=" + getTimestamp() + ", properties=" + getProperties() + ")";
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
	public List<String> getProperties() {
		return properties;
	}
}
