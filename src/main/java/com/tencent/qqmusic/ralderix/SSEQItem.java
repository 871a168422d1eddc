package com.tencent.qqmusic.ralderix;

/**
 * A basic equaliser effect of the engine.
 */
public class SSEQItem {
    public final int id;
    public final int type;
    public final String name;

    public SSEQItem(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }
}
