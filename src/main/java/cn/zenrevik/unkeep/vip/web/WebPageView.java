package cn.zenrevik.unkeep.vip.web;

import com.zenrevik.h5.KwWebView;

/**
 * The page that hosts the pay web view, as the script interfaces see it.
 */
public interface WebPageView {
    KwWebView getWebView();

    void onLoadFailed();

    void onVisibilityChanged(boolean visible);

    void openUrl(String url, String title, boolean showQuestion);

    void onWebEvent(String arg);
}
