/*
 * Lists the request subtypes, each with an optional label string and a mode that callers attach
 * later through setMode, which returns the constant for chaining.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public enum CgiSubType {
    PAY_TASK("PAY_TASK_MODE"),
    BIGPIC,
    SMALLPIC,
    IMAGE,
    CAR_RECOMMEND,
    RADIO("RADIO_MODE"),
    LYRIC,
    LOGIN("LOGIN_MODE"),


    MUSIC_LIST("MUSIC_LIST_MODE"),
    SONG_LIST("SONG_LIST_MODE"),
    ARTIST_TAG("ARTIST_TAG"),
    ARTIST_LIST_BY_TAG("ARTIST_LIST_BY_TAG"),
    CLOUD("CLOUD_MODE"),
    BILLBOARD_LIST,
    BILLBOARD,
    ARTIST("ARTIST_MODE"),

    SEARCH("SEARCH_MODE"),
    ALBUM("ALBUM_MODE"),
    CATEGORIES("CATEGORIES_MODE"),
    CHARGE_MUSIC,
    INFO("INFO_MODE"),
    COLLECT("COLLECT_MODE"),
    MUSIC("MUSIC_MODE"),
    SCENE,
    TEMPLATE_AREA,
    EVRONIA,
    FETCH_UID,
    PARTENR,
    FM("FM_MODE"),
    VIDEO("VIDEO_MODE"),
    COPYRIGHT,
    AUDIO_EFFECT_CONFIG,
    MV_URL,
    USER("USER_MODE");


    private final String label;
    /**
     * Not final: each constant is one shared instance, so setMode changes the mode that every user
     * of that constant sees.
     */
    private SubTypeMode mode;

    /**
     * Constants declared without an argument, such as LYRIC, have a null label.
     */
    CgiSubType() {
        this.label = null;
    }

    CgiSubType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public SubTypeMode getMode() {
        return mode;
    }

    public CgiSubType setMode(SubTypeMode mode) {
        this.mode = mode;
        return this;
    }
}
