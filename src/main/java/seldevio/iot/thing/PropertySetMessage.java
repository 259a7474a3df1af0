/*
 * Holds a property write request decoded from JSON: a task id and a map from property names to new
 * values. Gson fills both fields reflectively, and the map starts as an empty insertion-ordered
 * map. ThingClient merges the entries into its stored values and echoes the keys back.
 */
package seldevio.iot.thing;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertySetMessage extends BaseMessage implements Serializable  {
	private static final long serialVersionUID = 7570486494828495452L;
	/** 消息唯一标识 */
	private String taskId;
	/** 待设置的属性 */
	private Map<String, Object> properties = new LinkedHashMap<String, Object>();
	/**
	 * equals asks the other object this question, keeping equality symmetric for subclasses.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof PropertySetMessage;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof PropertySetMessage)) return false;
		PropertySetMessage other = (PropertySetMessage) o;
		if (!other.canEqual(this)) return false;
		Object this$taskId = getTaskId();
		Object other$taskId = other.getTaskId();
		if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
		Object this$properties = getProperties();
		Object other$properties = other.getProperties();
		if (this$properties == null ? other$properties != null : !this$properties.equals(other$properties)) return false;
		return true;
	}
	@Override
	public int hashCode() {
		// This uses the same 59-and-43 scheme as the other messages. A null task id and a null map
		// give (1*59+43)*59+43 = 6061.
		final int PRIME = 59;
		int result = 1;
		Object $taskId = getTaskId();
		result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
		Object $properties = getProperties();
		result = result * PRIME + ($properties == null ? 43 : $properties.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "PropertySetMessage(taskId=" + getTaskId() + ", properties=" + getProperties() + ")";
	}
	public String getTaskId() {
		return taskId;
	}
	public Map<String, Object> getProperties() {
		return properties;
	}

}
