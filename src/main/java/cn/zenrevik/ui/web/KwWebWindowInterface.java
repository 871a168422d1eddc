/*
 * Callbacks a web window gives KwJavaScriptInterface: page commands, error reports, reload on
 * resume, and the WebView for script calls.
 */
package cn.zenrevik.ui.web;

import android.app.Activity;
import android.webkit.WebView;

public interface KwWebWindowInterface {

    void webCommand_WebWindow(String cmdString);

    void setTitle_WebWindow(String title);

    void showDialogEx(String message, String url);

    WebView getWebView_WebWindow();

    void onWebError_WebWindow();

    Activity getActivity_WebWindow();

    void setResume_Reload(boolean resume_Reload);

}
