package com.tencent.qqmusic.ralderix;

/**
 * A tag that groups recommended effects.
 */
public class SSRecommendTagItem {
    public final int id;
    public final String name;

    public SSRecommendTagItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
