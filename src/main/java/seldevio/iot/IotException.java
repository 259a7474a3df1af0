package seldevio.iot;

/** Checked failure of the SDK: building, starting or a stopped connection. */
public class IotException extends Exception {

    public IotException(String message) {
        super(message);
    }

    public IotException(Throwable cause) {
        super(cause);
    }

    public IotException(String message, Throwable cause) {
        super(message, cause);
    }
}
