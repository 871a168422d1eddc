/*
 * Package-private base holding a news id and category as strings.
 */
package com.jallatec.sdk.vr.news;

abstract class NewsIntent {
    NewsIntent() {
    }

    public abstract String getNewsId();

    public abstract String getNewsCategory();
}
