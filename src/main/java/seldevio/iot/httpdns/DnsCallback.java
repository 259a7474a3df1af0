package seldevio.iot.httpdns;

/** Receives the broker's addresses each time they are resolved. */
public interface DnsCallback {

    void onChange(DnsResult result);
}
