package url;

import android.net.Uri;
import android.text.TextUtils;

import app.skin.SkinManager;

/**
 * Appends the common parameters of the car H5 pages (the night flags, as the other car H5 pages
 * take them) and, when given, the page's source as "fromsrc", which the pay page reads back.
 */
public final class UrlUtils {
    public static final UrlUtils instance = new UrlUtils();

    private UrlUtils() {
    }

    public String appendParams(String url, String fromSrc) {
        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        int length = builder.length();
        if (builder.indexOf("?") < 0) {
            builder.append('?');
        } else if (length > 0 && builder.charAt(length - 1) != '?' && builder.charAt(length - 1) != '&') {
            builder.append('&');
        }
        builder.append(SkinManager.getInstance().isDeepMode() ? "bg=black&nightMode=1" : "nightMode=0");
        if (!TextUtils.isEmpty(fromSrc)) {
            builder.append("&fromsrc=").append(Uri.encode(fromSrc));
        }
        return builder.toString();
    }
}
