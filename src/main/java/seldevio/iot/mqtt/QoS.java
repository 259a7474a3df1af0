/*
 * MQTT quality-of-service levels, each holding its numeric protocol code.
 */
package seldevio.iot.mqtt;

import java.beans.ConstructorProperties;

public enum QoS {
    AT_MOST_ONCE(0),
    AT_LEAST_ONCE(1),
    EXACTLY_ONCE(2);

    int value;

    @ConstructorProperties({"value"})
    private QoS(int value) {
        this.value = value;
    }
}
