/*
 * Holds one response's fields as mutable values and sorts its numeric code into ok, unavailable,
 * rate-limited, invalid-sid and forbidden groups. decodeSignature splits sig into its last digit
 * and the digits before it and folds both into a Sign pair. Offsets and head and tail lengths sit
 * behind accessors, so subclasses can override the offset getters.
 */
package app.talrotia;

import cn.zenrevik.base.util.StringUtils;

import app.sign.Sign;

public class SylaLiaResult {


    /**
     * Starts at 200, so a fresh result reports isOk until code is assigned.
     */
    public int code = 200;

    public String quality;

    public long rid;

    public int bitrate;

    public String codec;
    public String format;
    public String url;
    public int start;
    public int end;
    public boolean openP2p = false;
    public int duration;
    public String resId;
    public String sig;
    public String token;
    public int type;
    private int startOffset = 0;
    private int endOffset = 0;
    public String path;
    private int headLength = 0;
    private int tailLength = 0;
    public String version;
    public String cdnUrl;
    public String loginSid;
    public String msg;
    public String locationId;

    // Derives the two signature parts from the last digit of sig and the digits before it.
    public Sign decodeSignature() {
        try {
            if (sig != null && sig.length() > 0) {
                int length = sig.length();
                final String substring = sig.substring(length - 1);
                long a = StringUtils.parseLongOrZero(substring);
                final String substring2 = sig.substring(0, length - 1);
                long b = StringUtils.parseLongOrZero(substring2);
                // A zero from either part returns null, so a sig such as "0" or "100" yields no
                // Sign.
                if (a != 0L && b != 0L) {
                    long c = a % 2;
                    // Example with sig "1234": a is 4 and b is 123, c is 0, and x is 61*10 + 1*5 +
                    // 2 = 617.
                    long x = b / 2L * 10L + b % 2L * 5L + a / 2L;
                    // The first value keeps the bits of x above the low 31. The second doubles the
                    // low 31 bits and adds a's parity back, so "1234" gives Sign(0, 1234).
                    return new Sign((x >> 31), 2L * (x & 0x7FFFFFFFL) + c);
                }
                return null;
            }
            return null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }


    public int getTailLength() {
        return this.tailLength;
    }

    public int getHeadLength() {
        return this.headLength;
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public int getEndOffset() {
        return this.endOffset;
    }

    public boolean isUnavailable() {
        return this.code == 402 || this.code == 404;
    }

    public boolean isRateLimited() {

        return this.code == 4015 || this.code == 4017 || this.code == 4025;

    }

    public boolean isInvalidSid() {
        return this.code == 407 || this.code == 401 || this.code == 4012;
    }

    public boolean isOk() {
        return this.code == 200;
    }

    public boolean isForbidden() {
        return this.code == 403 || this.code == 4018;
    }

    public void setTailLength(int tailLength) {
        this.tailLength = tailLength;
    }

    public void setHeadLength(int headLen) {
        this.headLength = headLen;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Leaves out the offsets, head and tail lengths, path, token, cdnUrl, loginSid, msg and
        // locationId.
        return "SylaLiaResult{" +
                "format='" + format + '\'' +
                ", url='" + url + '\'' +
                ", sig='" + sig + '\'' +
                ", bitrate=" + bitrate +
                ", rid=" + rid +
                ", quality='" + quality + '\'' +
                ", openp2p=" + openP2p +
                ", start=" + start +
                ", end=" + end +
                ", duration=" + duration +
                ", resId='" + resId + '\'' +
                ", type=" + type +
                ", code=" + code +
                '}';
    }
}
