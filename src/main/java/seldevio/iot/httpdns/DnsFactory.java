/*
 * A single shared factory; each build call returns a new HttpDns, with its own resolver thread,
 * for the given host.
 */
package seldevio.iot.httpdns;

import seldevio.iot.log.Log;

/** Builds the resolver for a broker host. */
public final class DnsFactory {

    private static final DnsFactory INSTANCE = new DnsFactory();

    public static DnsFactory getInstance() {
        return INSTANCE;
    }

    private DnsFactory() {
    }

    public HttpDns build(Log log, DnsCallback callback, String host) {
        return new HttpDns(log, callback, host);
    }
}
