/*
 * Holds a property read request decoded from JSON: a task id and the names of the properties to
 * return. There are no setters, so Gson fills the fields through reflection. The name list starts
 * empty, so it is null only when the JSON sets it to null.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertyGetMessage extends BaseMessage implements Serializable {
	/**
	 * Fixed value so that the serialized form does not depend on a computed default.
	 */
	private static final long serialVersionUID = -3416351655405968718L;
	/** 消息唯一标识 */
	private String taskId;
	/** 属性列表 */
	private List<String> propertyNames = new ArrayList<String>();
	/**
	 * equals calls this on the other object, so a subclass that overrides it to reject this type
	 * keeps equality symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof PropertyGetMessage;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof PropertyGetMessage)) return false;
		PropertyGetMessage other = (PropertyGetMessage) o;
		if (!other.canEqual(this)) return false;
		Object this$taskId = getTaskId();
		Object other$taskId = other.getTaskId();
		if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
		Object this$propertyNames = getPropertyNames();
		Object other$propertyNames = other.getPropertyNames();
		if (this$propertyNames == null ? other$propertyNames != null : !this$propertyNames.equals(other$propertyNames)) return false;
		return true;
	}
	@Override
	public int hashCode() {
		// Each field folds in as result*59 plus its hash, with 43 in place of null. A null task id
		// and an empty list give 1*59+43 = 102, then 102*59+1 = 6019.
		final int PRIME = 59;
		int result = 1;
		Object $taskId = getTaskId();
		result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
		Object $propertyNames = getPropertyNames();
		result = result * PRIME + ($propertyNames == null ? 43 : $propertyNames.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "PropertyGetMessage(taskId=" + getTaskId() + ", propertyNames=" + getPropertyNames() + ")";
	}
	public String getTaskId() {
		return taskId;
	}
	public List<String> getPropertyNames() {
		return propertyNames;
	}
}
