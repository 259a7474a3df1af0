package seldevio.iot.utils;

/** Argument and state checks; each throws an unchecked exception with the given message. */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkFalse(boolean condition, String message) {
        if (condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Throws when length is over max (a max of 0 or less means no limit). */
    public static void checkLength(int max, int length, String message) {
        if (max > 0 && length > max) {
            throw new IllegalArgumentException(message + " (" + length + " > " + max + ")");
        }
    }
}
