/*
 * Picks at most one handler for a URL, runs its accept on the request and releases it, returning
 * accept's result, or false when no handler matches.
 */
package app.urlroute;

import android.text.TextUtils;

import app.lifecycle.BaseReleasable;
import app.lifecycle.Releasable;
import cn.zenrevik.base.util.AppConfig;

/**
 * url分发器，支持http/https/自定义协议/
 *
 */
public class UrlDispatcher {

    /**
     * Read by the factory and isEnabled; while it is false, the marker case and the SDK cases can
     * apply.
     */
    private static boolean enabled;
    private static final class HandlerFactory {
        /**
         * 创建对应handler
         * @param url 完整的url
         */
        public static Releasable create(String url) {
            final boolean isSdk = (AppConfig.isSdkBuild() && !enabled);
            BaseReleasable handler = null;
            // Checks run in order, and a later match replaces an earlier one. Under isSdk an http
            // URL gets PayPageHandler, and a URL starting with the host marker gets
            // HostConfigHandler. A null or empty URL gets no handler.
            if (!TextUtils.isEmpty(url)) {
                // 开关关闭时处理scrz007
                if (!enabled && "###scrz007".equals(url)) {
                    handler = new XlogProcessor();
                }
                if (isSdk || AppConfig.isMigrationNeeded()) {
                    if (url.startsWith("###host")) {
                        // 配置全局host
                        handler = new HostConfigHandler();
                    }
                }
                // sdk包下弹出购买页面
                if (isSdk && url.startsWith("http")) {
                    handler = new PayPageHandler();
                }
            }
            return handler;
        }
    }

    public static boolean dispatch(UrlRequest request) {
        boolean result = false;
        if (request != null) {
            Releasable handler = HandlerFactory.create(request.getUrl());
            if (handler != null) {
                result = handler.accept(request);
                // Each dispatch builds a fresh handler and releases it right after accept.
                handler.release();
            }
        }
        return result;
    }

    /**
     * 开关状态
     */
    static boolean isEnabled() {
        return enabled;
    }
}
