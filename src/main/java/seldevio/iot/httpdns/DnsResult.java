package seldevio.iot.httpdns;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The resolved addresses of the broker host; nextIp() walks them round-robin. */
public class DnsResult {

    private final String host;
    private final String[] ips;
    private final AtomicInteger cursor = new AtomicInteger();

    public DnsResult(String host, String[] ips) {
        this.host = host;
        // A null list becomes empty. The array is copied here and again in ipList, so callers
        // cannot change the stored addresses.
        this.ips = ips == null ? new String[0] : ips.clone();
    }

    public String getHost() {
        return host;
    }

    public int size() {
        return ips.length;
    }

    public String[] ipList() {
        return ips.clone();
    }

    public String nextIp() {
        if (ips.length == 0) {
            return null;
        }
        // floorMod keeps the index valid after the counter overflows to negative values. With
        // three addresses, successive calls give indexes 0, 1, 2, 0 and so on; with none, the
        // method returns null.
        return ips[Math.floorMod(cursor.getAndIncrement(), ips.length)];
    }

    public boolean contain(String ip) {
        return ip != null && Arrays.asList(ips).contains(ip);
    }

    @Override
    public String toString() {
        return "DnsResult(" + host + "=" + Arrays.toString(ips) + ")";
    }
}
