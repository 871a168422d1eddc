package com.ixtatix.tme.star.sdk;

/**
 * The device ids the SDK holds for an app key: the short (16) and long (36) id.
 */
public class Evronia {
    private final String shortId;
    private final String longId;
    private final String appKey;

    public Evronia() {
        this("", "", "");
    }

    public Evronia(String shortId, String longId, String appKey) {
        this.shortId = shortId == null ? "" : shortId;
        this.longId = longId == null ? "" : longId;
        this.appKey = appKey == null ? "" : appKey;
    }

    @Override
    public String toString() {
        return "Evronia{appKey=" + appKey + ", shortId=" + shortId + ", longId=" + longId + "}";
    }
}
