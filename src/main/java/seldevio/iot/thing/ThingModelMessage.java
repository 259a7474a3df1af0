/*
 * Holds the thing model sent on the thingmodel topic: a timestamp, untyped lists of properties,
 * services and events, and a map of starting property values. requestThingModel sends an empty
 * instance, and Gson, which omits null fields, writes it as just timestamp 0. Replies are decoded
 * into this type. ThingClient applies one only when its timestamp is newer than the last one
 * applied, keeps the three lists and merges the starting values into its property map. Unlike the
 * request and reply messages, it is not Serializable.
 */
package seldevio.iot.thing;

import java.util.List;
import java.util.Map;

/**
 * 物模型信息，链接的topic为/thing/{productId}/{deviceName}/thingmodel
 */
public class ThingModelMessage extends BaseMessage {
	/** 时间戳 */
	private long timestamp;
	/** 属性列表 */
	private List<Object> properties;
	/** 服务列表 */
	private List<Object> services;
	/** 事件列表 */
	private List<Object> events;
	/** 部分属性写入的初始值 */
	private Map<String, Object> initialPropertyValues;
	/**
	 * equals calls this on the other object so that subclasses cannot break symmetry.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ThingModelMessage;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ThingModelMessage)) return false;
		ThingModelMessage other = (ThingModelMessage) o;
		if (!other.canEqual(this)) return false;
		// The timestamp is compared first, then the four references null-safely. Two models with
		// equal content but different stamps are unequal.
		if (getTimestamp() != other.getTimestamp()) return false;
		Object this$properties = getProperties();
		Object other$properties = other.getProperties();
		if (this$properties == null ? other$properties != null : !this$properties.equals(other$properties)) return false;
		Object this$services = getServices();
		Object other$services = other.getServices();
		if (this$services == null ? other$services != null : !this$services.equals(other$services)) return false;
		Object this$events = getEvents();
		Object other$events = other.getEvents();
		if (this$events == null ? other$events != null : !this$events.equals(other$events)) return false;
		Object this$initialPropertyValues = getInitialPropertyValues();
		Object other$initialPropertyValues = other.getInitialPropertyValues();
		if (this$initialPropertyValues == null ? other$initialPropertyValues != null : !this$initialPropertyValues.equals(other$initialPropertyValues)) return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		long $timestamp = getTimestamp();
		// The high and low halves of the timestamp are XORed. For 2^32+2 this gives 1 XOR 2 = 3.
		result = result * PRIME + (int) ($timestamp >>> 32 ^ $timestamp);
		Object $properties = getProperties();
		result = result * PRIME + ($properties == null ? 43 : $properties.hashCode());
		Object $services = getServices();
		result = result * PRIME + ($services == null ? 43 : $services.hashCode());
		Object $events = getEvents();
		result = result * PRIME + ($events == null ? 43 : $events.hashCode());
		Object $initialPropertyValues = getInitialPropertyValues();
		result = result * PRIME + ($initialPropertyValues == null ? 43 : $initialPropertyValues.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "ThingModelMessage(timestamp=" + getTimestamp() + ", properties=" + getProperties() + ", services=" + getServices() + ", events=" + getEvents() + ", initialPropertyValues=" + getInitialPropertyValues() + ")";
	}
	public long getTimestamp() {
		return timestamp;
	}
	/**
	 * Element types are not fixed here; ThingClient only stores this list.
	 */
	public List<Object> getProperties() {
		return properties;
	}
	public List<Object> getServices() {
		return services;
	}
	public List<Object> getEvents() {
		return events;
	}
	/**
	 * Merged into the client's values with putAll, so each entry overwrites a stored value of the
	 * same name.
	 */
	public Map<String, Object> getInitialPropertyValues() {
		return initialPropertyValues;
	}
}
