/*
 * Pairs a numeric code with a short message for each failure point of the SDK. The thousands digit
 * groups the codes: 1 for init, 2 for connect, 3 for subscribe, 4 for publish and 5 for stop.
 */
package seldevio.iot;

/** Error codes that the SDK writes into its log lines (see Messages.format). */
public final class Error {

    public static final Error INIT_MQTT_CONNECTION_ERROR = new Error(1001, "init mqtt connection error");
    public static final Error CONNECT_ERROR = new Error(2001, "connect error");
    public static final Error CONNECT_DISCONNECT_ERROR = new Error(2002, "disconnect error");
    public static final Error CONNECT_LOST_ERROR = new Error(2003, "connection lost");
    public static final Error CONNECT_SLEEP_INTERRUPTED = new Error(2004, "reconnect sleep interrupted");
    public static final Error SUB_ERROR = new Error(3001, "subscribe error");
    public static final Error SUB_INTERRUPTED_ERROR = new Error(3002, "subscribe interrupted");
    public static final Error SUB_MESSAGE_TOPIC_ERROR = new Error(3003, "message topic error");
    public static final Error SUB_CALLBACK_ERROR = new Error(3004, "message callback error");
    public static final Error PUB_FAILED = new Error(4001, "publish failed");
    public static final Error PUB_INTERRUPTED_ERROR = new Error(4002, "publish interrupted");
    public static final Error PUB_TIMEOUT = new Error(4003, "publish timeout");
    public static final Error STOP_ERROR = new Error(5001, "stop error");
    public static final Error STOP_CONNECTION_ERROR = new Error(5002, "stop connection error");

    private final int code;
    private final String message;

    /**
     * The constructor is public, so callers can build codes beyond the constants below.
     */
    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Both fields go on one line: CONNECT_LOST_ERROR prints "errno=2003||errmsg=connection lost".
     */
    @Override
    public String toString() {
        return "errno=" + code + "||errmsg=" + message;
    }
}
