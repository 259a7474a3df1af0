/*
 * Common supertype for the thing-topic message classes; it adds no fields or behavior.
 */
package seldevio.iot.thing;

public abstract class BaseMessage {
}
