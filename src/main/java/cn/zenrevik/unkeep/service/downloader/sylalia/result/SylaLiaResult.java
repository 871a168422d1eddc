/*
 * Holds one resolved stream's format, quality, URL, signature string and bitrate, and turns the
 * signature string into a Sign.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia.result;

import cn.zenrevik.unkeep.base.bean.Sign;

public class SylaLiaResult {
    public String format;
    public String quality;
    public String url;
    public String sig;
    public int bitrate;

    private int currentUrlIndex = 0;

    public Sign getSign() {
        if (sig != null && sig.length() > 0) {
            long m, x;
            try {
                // m is the last character and x everything before it. A null, empty,
                // single-character or non-numeric sig makes this return null.
                m = Long.parseLong(sig.substring(sig.length() - 1));
                x = Long.parseLong(sig.substring(0, sig.length() - 1));
            } catch (NumberFormatException e) {
                return null;
            }
            // For example, "1234" gives m=4 and x=123, so parts = 5 + 610 + 2 = 617, t = 617, diff
            // = 0 and offset = 0, and the result is Sign(0, 1234).
            long parts = 5 * (x % 2);
            parts += 0x0AL * (x / 2L);
            parts += m / 2L;
            // The low 31 bits go to t and any higher bits to diff.
            long t = parts & 0x7FFFFFFFL;
            long diff = parts >> 31;
            long offset = m % 2L;
            return new Sign(diff, t * 2 + offset);
        }
        return null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
