/*
 * Holds a client id and password with no setters. Lombok adds getters, field-based equals and
 * hashCode, and a toString that lists both fields.
 */
package seldevio.iot.mqtt;

import java.beans.ConstructorProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class UserCredential {
    private String clientId;
    private String password;
    @ConstructorProperties({"clientId", "password"})
    public UserCredential(String clientId, String password) {
        this.clientId = clientId;
        this.password = password;
    }

}
