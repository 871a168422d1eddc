/*
 * Host callbacks for a web window: its Activity and WebView, error and title handling, a dialog,
 * reload-on-resume and string commands.
 */
package cn.zenrevik.unkeep.vip.web;

import android.app.Activity;
import android.webkit.WebView;

public interface KwWebWindowInterface {
    Activity getActivity_WebWindow();

    WebView getWebView_WebWindow();

    void onWebError_WebWindow();

    void setResume_Reload(boolean reload);

    void setTitle_WebWindow(String title);

    void showDialogEx(String title, String message);

    void webCommand_WebWindow(String command);
}
