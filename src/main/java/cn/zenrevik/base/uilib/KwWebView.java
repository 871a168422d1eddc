/*
 * WebView subclass whose only constructor is the one used when inflating from XML attributes.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class KwWebView extends WebView {

    public KwWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
