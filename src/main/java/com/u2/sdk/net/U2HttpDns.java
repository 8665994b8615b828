/*
 * Resolves host names for OkHttp through a DnsManager that queries a fixed list of UDP resolvers,
 * and falls back to the system resolver when that yields no addresses. Results go into a static
 * map shared by every instance, so a host resolved through one client is served from memory to all
 * others for the rest of the process. If building the manager throws, dnsManager stays null and
 * every lookup goes straight to the system resolver.
 */
package com.u2.sdk.net;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;
import third.dns.dns.DnsUdpResolver;
import com.qiniu.android.dns.local.AndroidDnsServer;
import okhttp3.Dns;

public class U2HttpDns implements Dns {

    private DnsManager dnsManager;

    public U2HttpDns() {
        String countryIso3 = Locale.getDefault().getISO3Country();
        final boolean isChina = "CHN".equals(countryIso3);
        try {
            // The resolver order depends on the default locale: with ISO3 country "CHN" the first
            // three addresses take slots 0 to 2; otherwise the last two take slots 0 and 1 and the
            // first three move to slots 2 to 4.
            IResolver[] resolvers = new IResolver[5];
            resolvers[isChina ? 0 : 2] = new DnsUdpResolver("223.5.5.5");
            resolvers[isChina ? 1 : 3] = new DnsUdpResolver("114.114.114.114");
            resolvers[isChina ? 2 : 4] = new DnsUdpResolver("119.29.29.29");
            resolvers[isChina ? 3 : 0] = new DnsUdpResolver("8.8.4.4");
            resolvers[isChina ? 4 : 1] = new DnsUdpResolver("8.8.8.8");
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        } catch (Exception e) {
            // 初始化DnsManager时可能因出错而抛出异常，请您捕获并进一步处理
            e.printStackTrace();
        }
    }

    public U2HttpDns(Context context) {
        String countryIso3 = Locale.getDefault().getISO3Country();
        final boolean isChina = "CHN".equals(countryIso3);
        try {
            IResolver[] resolvers = new IResolver[6];
            resolvers[isChina ? 0 : 2] = new DnsUdpResolver("223.5.5.5");
            resolvers[isChina ? 1 : 3] = new DnsUdpResolver("114.114.114.114");
            resolvers[isChina ? 2 : 4] = new DnsUdpResolver("119.29.29.29");
            resolvers[isChina ? 3 : 0] = new DnsUdpResolver("8.8.4.4");
            resolvers[isChina ? 4 : 1] = new DnsUdpResolver("8.8.8.8");
            // Uses the same ordering as the no-argument constructor, with the device's own
            // resolver appended last in slot 5.
            resolvers[5] = AndroidDnsServer.defaultResolver(context);
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        } catch (Exception e) {
            // 初始化DnsManager时可能因出错而抛出异常，请您捕获并进一步处理
            e.printStackTrace();
        }
    }

    /**
     * Keyed by host name; nothing in this class removes entries, so the first answer stored for a
     * host is reused by later lookups.
     */
    private static final ConcurrentHashMap<String, ArrayList<InetAddress>> DNS_CACHE = new ConcurrentHashMap<>();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        //检查内存中是否有缓存的dns，有直接返回
        if (DNS_CACHE.containsKey(hostname)) {
            ArrayList<InetAddress> addresses = DNS_CACHE.get(hostname);
            // A cached list that is empty or starts with null is ignored, and the host is resolved
            // again.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0) != null)
                return addresses;
        }

        //如果没有使用自定义的解析，有解析结果返回自定义的解析结果，否则返回系统默认解析的结果
        ArrayList<InetAddress> inetAddressList = new ArrayList<>();
        if (dnsManager != null) {
            try {
                Record[] records = dnsManager.queryRecords(hostname);
                if (records != null && records.length > 0) {
                    for (Record record : records) {
                        InetAddress[] netAddress = InetAddress.getAllByName(record.value);
                        for (InetAddress inetAddress : netAddress) {
                            if (inetAddress != null) inetAddressList.add(inetAddress);
                        }
                    }
                }
            } catch (IOException e) {
                // A failed query only leaves the list empty, which sends the lookup to the system
                // resolver below.
                e.printStackTrace();
            }
        }
        if (inetAddressList.isEmpty()) {
            // If the system lookup throws UnknownHostException, nothing is cached and the
            // exception reaches the caller.
            inetAddressList.addAll(Dns.SYSTEM.lookup(hostname));
        }
        DNS_CACHE.put(hostname, inetAddressList);
        return inetAddressList;
    }


}
