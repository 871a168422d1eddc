package com.ixtatix.tme.star.al;

/**
 * Device ids cached for an app key: the short (16) and the long (36) id.
 */
public final class BeaconResult {
    private final String shortId;
    private final String longId;

    public BeaconResult(String shortId, String longId) {
        this.shortId = shortId == null ? "" : shortId;
        this.longId = longId == null ? "" : longId;
    }

    public String getShortId() {
        return shortId;
    }

    public String getLongId() {
        return longId;
    }
}
