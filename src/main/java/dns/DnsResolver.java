package dns;

import android.text.TextUtils;

import app.log.LogManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks a host up again when a request failed on it: every address the resolver gives becomes an
 * IpInfo, the first one weighted highest so DomainInfo.getBestIpInfo keeps the resolver's order.
 * No file names an HTTP DNS service, so the lookup goes through the platform resolver.
 */
public final class DnsResolver {
    private static final String TAG = "DnsResolver";
    private static final int TTL_SECONDS = 60;
    private static final DnsResolver instance = new DnsResolver();

    private DnsResolver() {
    }

    public static DnsResolver getInstance() {
        return instance;
    }

    /**
     * Never null: a failed lookup gives code -1 and no domain info.
     */
    public DnsResult resolve(String host) {
        DnsResult result = new DnsResult();
        if (TextUtils.isEmpty(host)) {
            result.setCode(-1);
            result.setMessage("host empty");
            return result;
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            long now = System.currentTimeMillis();
            List<IpInfo> ipInfos = new ArrayList<>();
            for (int i = 0; i < addresses.length; i++) {
                IpInfo ipInfo = new IpInfo();
                ipInfo.setIp(addresses[i].getHostAddress());
                ipInfo.setWeight(addresses.length - i);
                ipInfo.setTtl(TTL_SECONDS);
                ipInfo.setOrigTtl(TTL_SECONDS);
                ipInfo.setTimeStamp(now);
                ipInfos.add(ipInfo);
            }
            DomainInfo domainInfo = new DomainInfo();
            domainInfo.setHost(host);
            domainInfo.setIpInfos(ipInfos);
            result.setDomainInfo(domainInfo);
            result.setCode(0);
        } catch (UnknownHostException e) {
            LogManager.warn(TAG, "resolve " + host + " failed: " + e.getMessage());
            result.setCode(-1);
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
