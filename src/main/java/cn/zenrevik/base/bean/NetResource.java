package cn.zenrevik.base.bean;

/**
 * One playable or downloadable file of a song on the server: its quality, bitrate (kbps), format
 * and size in bytes.
 */
public class NetResource implements Cloneable {
    public MusicQuality quality = MusicQuality.FLUENT;
    public int bitrate;
    public MusicFormat format = MusicFormat.NONE;
    public int size;

    public NetResource() {
    }

    public NetResource(MusicQuality quality, int bitrate, MusicFormat format, int size) {
        this.quality = quality;
        this.bitrate = bitrate;
        this.format = format;
        this.size = size;
    }

    public boolean isFluent() {
        return quality == MusicQuality.FLUENT;
    }

    public boolean isLossless() {
        return quality == MusicQuality.LOSSLESS;
    }

    public boolean isHires() {
        return quality == MusicQuality.HIRES;
    }

    public boolean isDb() {
        return quality == MusicQuality.DB;
    }

    /** Qualities the server links to a separate source (5.1, the "至臻" effects, BCMS). */
    public boolean isLinkQuality() {
        return quality == MusicQuality.AR501 || quality == MusicQuality.ZPGA501
                || quality == MusicQuality.ZPLY || quality == MusicQuality.BCMS;
    }

    /** The fluent quality is the one everybody may play. */
    public boolean isFreePlay() {
        return isFluent();
    }

    /** A resource without a known format is a trial clip. */
    public boolean isTrial() {
        return format == MusicFormat.NONE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NetResource)) {
            return false;
        }
        NetResource r = (NetResource) o;
        return quality == r.quality && bitrate == r.bitrate && format == r.format && size == r.size;
    }

    @Override
    public int hashCode() {
        return ((quality == null ? 0 : quality.hashCode()) * 31 + bitrate) * 31
                + (format == null ? 0 : format.hashCode());
    }

    @Override
    public NetResource clone() {
        try {
            return (NetResource) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return quality + "." + bitrate + "." + (format == null ? "" : format.getLabel()) + "." + size;
    }
}
