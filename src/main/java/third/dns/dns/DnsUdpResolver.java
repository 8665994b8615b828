/*
 * Adapts the library's local Resolver to IResolver, so one fixed server can be used wherever an
 * IResolver is accepted. resolve passes the domain and the network info straight through.
 */
package third.dns.dns;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A UDP DNS resolver for one server, given by its IP.
 */
public class DnsUdpResolver implements IResolver {
    private final Resolver resolver;

    /**
     * getByName does no lookup for an IP literal. A host name here would be looked up, and that
     * lookup may throw UnknownHostException.
     */
    public DnsUdpResolver(String ip) throws UnknownHostException {
        resolver = new Resolver(InetAddress.getByName(ip));
    }

    @Override
    public Record[] resolve(Domain domain, NetworkInfo info) throws IOException {
        return resolver.resolve(domain, info);
    }
}
