package cn.zenrevik.base.bean;

/**
 * Audio container of a resource. The label is how the resource strings and the server name the
 * format; the description is what the screens print.
 */
public enum MusicFormat {
    NONE("", "未知"),
    AAC("aac", "AAC"),
    MP3("mp3", "MP3"),
    FLAC("flac", "FLAC"),
    MFLAC("mflac", "FLAC"),
    APE("ape", "APE"),
    WAV("wav", "WAV"),
    OGG("ogg", "OGG"),
    WMA("wma", "WMA"),
    M4A("m4a", "M4A");

    private final String format;
    private final String describe;

    MusicFormat(String format, String describe) {
        this.format = format;
        this.describe = describe;
    }

    public String getFormat() {
        return format;
    }

    public String getLabel() {
        return format;
    }

    public String getDiscribe() {
        return describe;
    }

    /** The format named by the text, ignoring case; NONE for an unknown or empty one. */
    public static MusicFormat parse(String text) {
        if (text == null) {
            return NONE;
        }
        String t = text.trim();
        for (MusicFormat f : values()) {
            if (f != NONE && f.format.equalsIgnoreCase(t)) {
                return f;
            }
        }
        return NONE;
    }

    public static MusicFormat fromLabel(String label) {
        return parse(label);
    }

    public static MusicFormat fromFormatName(String name) {
        return parse(name);
    }
}
