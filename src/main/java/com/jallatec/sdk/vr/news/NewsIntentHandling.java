/*
 * Package-private contract for play-news requests, reported through an IResponse.
 */
package com.jallatec.sdk.vr.news;

import com.jallatec.sdk.vr.common.IResponse;

abstract class NewsIntentHandling {
    NewsIntentHandling() {
    }

    public abstract void handlePlayNews(PlayNewsIntent intent, IResponse response);
}
