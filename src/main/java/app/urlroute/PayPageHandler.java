/*
 * Opens WebPayActivity for the request's URL with fixed title and flag extras, but only in an SDK
 * build and when the request carries a Context; it returns whether the page was started.
 */
package app.urlroute;

import android.content.Context;
import android.content.Intent;

import app.lifecycle.BaseReleasable;
import cn.zenrevik.base.util.AppConfig;

import com.zenrevik.h5.ui.WebPayActivity;

final class PayPageHandler extends BaseReleasable {
    @Override
    public boolean accept(UrlRequest request) {
        Context context = AppConfig.isSdkBuild() ? request.getContext() : null;
        final boolean result = context != null;
        if (result) {
            Intent intent = new Intent(context, WebPayActivity.class);
            intent.putExtra("key_url", request.getUrl());
            intent.putExtra("key_title", "车载VIP");
            intent.putExtra("key_show_quesytion", true);
            context.startActivity(intent);
        }
        return result;
    }
}
