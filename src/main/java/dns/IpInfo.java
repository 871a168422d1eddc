/*
 * One candidate address with a weight, a TTL in seconds and a timestamp in milliseconds. It orders
 * by weight, highest first, and reports expiry from its age.
 */
package dns;

public class IpInfo implements Comparable<IpInfo> {
    private String ip;
    private int weight;
    private int ttl;
    private int origTtl;
    private String ispCode;
    private long timeStamp;

    @Override // java.lang.Comparable
    public int compareTo(IpInfo ipInfo) {
        if (ipInfo == null) {
            return this.weight;
        }
        // Computes the other's weight minus this one: weights 10 against 4 give 4 - 10 = -6, so
        // the weight-10 entry sorts first.
        return ipInfo.weight - this.weight;
    }

    // true once the TTL (in seconds) has elapsed since timeStamp
    public boolean isExpired() {
        // Age is measured in whole seconds, truncated, so with ttl 60 an entry counts as expired
        // only once at least 61 seconds have passed. origTtl plays no part.
        return this.ttl < (System.currentTimeMillis() - this.timeStamp) / 1000;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIspCode(String ispCode) {
        this.ispCode = ispCode;
    }

    public void setOrigTtl(int origTtl) {
        this.origTtl = origTtl;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "IpInfo{ip='" + this.ip + "', weight=" + this.weight + ", ttl=" + this.ttl + ", origTtl=" + this.origTtl + ", ispCode='" + this.ispCode + "', timeStamp=" + this.timeStamp + '}';
    }
}
