/*
 * Adapts a web-view breadcrumb hook to the monitor plugin lifecycle. setListener keeps the
 * listener through a weak reference in a shared static holder, start launches the hook, and stop
 * only turns it off.
 */
package com.tencent.qapmsdk.webview;

import android.support.annotation.NonNull;

import com.tencent.qapmsdk.base.listener.IBaseListener;
import com.tencent.qapmsdk.base.listener.IWebViewBreadCrumbListener;
import com.tencent.qapmsdk.base.listener.ListenerHolder;
import com.tencent.qapmsdk.base.monitorplugin.QAPMMonitorPlugin;
import com.tencent.qapmsdk.common.logger.Logger;

import java.lang.ref.WeakReference;

public class WebViewMonitor extends QAPMMonitorPlugin {

  private WebViewBreadCrumbHook breadCrumbHook = new WebViewBreadCrumbHook(true);

  @Override
  public void setListener(@NonNull IBaseListener listener) {
    try {
      // A listener of any other type fails the cast. The exception is caught and logged, and the
      // stored reference is left unchanged.
      ListenerHolder.webViewBreadCrumbListener = new WeakReference<>((IWebViewBreadCrumbListener) listener);
    } catch (Exception e) {
      Logger.instance.exception("QAPM_webview_WebViewMonitor", e);
    }
  }

  @Override
  public void start() {
    if (breadCrumbHook != null) {
      breadCrumbHook.start();
    }
  }

  @Override
  public void stop() {
    breadCrumbHook.setEnabled(false);
  }

}
