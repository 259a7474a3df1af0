package seldevio.iot.log.internal;

/** The SDK phase a log line belongs to. */
public enum Phrase {
    INIT, START, CONFIG, CONNECT, SUB, PUB, STOP, THING
}
