/*
 * Wraps a URL and an optional Context into a UrlRequest and hands it to UrlDispatcher; a null or
 * empty URL returns false without dispatching.
 */
package app.urlroute;

import android.content.Context;
import android.text.TextUtils;

/**
 * 按URL路由到对应处理链条
 *
 */
public class UrlRouter {

    /**
     * 跳转到指定的url
     *
     * @param url 完整的url
     * @param context 用于启动页面的context，可为null
     */
    public static boolean open(String url, Context context) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            result = UrlDispatcher.dispatch(new UrlRequest.Builder()
                    .setUrl(url)
                    .setContext(context)
                    .build());
        }
        return result;
    }
}
