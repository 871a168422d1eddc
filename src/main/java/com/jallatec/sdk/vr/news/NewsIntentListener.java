/*
 * Empty default handler; unless overridden, handlePlayNews never reports to the IResponse.
 */
package com.jallatec.sdk.vr.news;

import com.jallatec.sdk.vr.common.IResponse;

public class NewsIntentListener extends NewsIntentHandling {
    public NewsIntentListener() {
    }

    public void handlePlayNews(PlayNewsIntent intent, IResponse response) {

    }
}
