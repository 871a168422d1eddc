/*
 * Carries the outcome of a lookup: a local code, a server code, a message, extra text and the
 * resolved DomainInfo. Only the domain info has a getter; the other fields are written through
 * setters and read back only through toString.
 */
package dns;

public class DnsResult {
    private int code;
    private int serverCode;
    private String message;
    private DomainInfo domainInfo;
    private String extra;

    public DomainInfo getDomainInfo() {
        return this.domainInfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDomainInfo(DomainInfo domainInfo) {
        this.domainInfo = domainInfo;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setServerCode(int serverCode) {
        this.serverCode = serverCode;
    }

    @Override
    public String toString() {
        // Leaves out domainInfo, so this text shows only the codes, message and extra.
        return "DnsResult{code=" + this.code + ", serverCode=" + this.serverCode + ", message='" + this.message + "', extra='" + this.extra + "'}";
    }
}
