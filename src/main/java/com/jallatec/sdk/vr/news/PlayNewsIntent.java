/*
 * Public play-news request adding getRawText to the news id and category.
 */
package com.jallatec.sdk.vr.news;

public abstract class PlayNewsIntent extends NewsIntent {
    public PlayNewsIntent() {
    }

    public abstract String getRawText();
}
