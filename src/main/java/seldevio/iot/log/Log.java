package seldevio.iot.log;

/** The SDK's logger; the app passes its own (IotLogger) or the JUL one (JulLog). */
public interface Log {

    enum Level {
        TRACE, INFO, ERROR;

        /** Case-insensitive name; "DEBUG" and "FINE" read as TRACE, anything unknown as ERROR. */
        public static Level parse(String name) {
            if (name == null) {
                return ERROR;
            }
            String n = name.trim().toUpperCase();
            if (n.equals("DEBUG") || n.equals("FINE")) {
                return TRACE;
            }
            for (Level l : values()) {
                if (l.name().equals(n)) {
                    return l;
                }
            }
            return ERROR;
        }
    }

    void error(String msg);

    void error(String msg, Throwable e);

    void info(String msg);

    void trace(String msg);

    boolean isErrorEnabled();

    boolean isInfoEnabled();

    boolean isTraceEnabled();

    void setLevel(Level level);

    /** Debug lines go to the trace level. */
    default void debug(String msg) {
        trace(msg);
    }

    default boolean isDebugEnabled() {
        return isTraceEnabled();
    }
}
