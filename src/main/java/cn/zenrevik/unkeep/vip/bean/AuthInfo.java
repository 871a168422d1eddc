/*
 * One offer for a quality: bitrate, format, charging policy, level, price, discount and original
 * price. The format, key and policy getters replace null or empty values with "" and store it, so
 * callers compare them without null checks. Bitrate, level, discount and original price default to
 * -1 until set. Ordering is by bitrate, highest first.
 */
package cn.zenrevik.unkeep.vip.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AuthInfo implements Comparable<AuthInfo>, Serializable {
    private String key;
    private long fileSize;
    private String source;
    private String extra;
    private String format;
    private String policy;
    private double price;
    /**
     * -1 means unset; QualityAuthInfo treats a selected bitrate of -1 as no usable entry.
     */
    private int bitrate = -1;
    private int level = -1;
    private double discount = -1;
    private double originalPrice = -1;
    private long albumId;
    private String quality;

    public String getFormat() {
        // The empty string is written back to the field, so toString shows an empty format after
        // this getter has run.
        if (TextUtils.isEmpty(format)) {
            format = "";
        }
        return format;
    }

    public String getKey() {
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        return key;
    }

    /**
     * 单曲:song 专辑:album vip:包月
     */
    public String getPolicy() {
        // Normalising here lets equalsIgnoreCase checks against "vip", "album" and "song" run on a
        // non-null value.
        if (TextUtils.isEmpty(policy)) {
            policy = "";
        }
        return policy;
    }


    public int getLevel() {
        return level;
    }

    /**
     * Returns the other entry's bitrate minus this one's, so higher bitrates sort first. For
     * example, this 320 against other 128 gives -192, placing this first.
     */
    @Override
    public int compareTo(AuthInfo o) {
        return o.getBitrate() - getBitrate();
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getBitrate() {
        return bitrate;
    }

    public double getPrice() {
        return price;
    }

    public String getExtra() {
        return extra;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Reads the fields directly, so a policy that was never normalised prints as null rather than
     * empty.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("policy:");
        sb.append(policy);
        sb.append("  br:");
        sb.append(bitrate);
        sb.append("  fmt:");
        sb.append(format);
        sb.append("}");
        return sb.toString();
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
