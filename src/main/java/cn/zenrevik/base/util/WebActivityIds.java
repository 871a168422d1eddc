/*
 * Gives the web activity its layout and web view resource ids through one shared instance.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.out.R;

public class WebActivityIds {
    private WebActivityIds(){}

    public static final WebActivityIds INSTANCE = new WebActivityIds();

    public int getWebViewId(){
        return R.id.webView;
    }

    public int getLayoutId(){
        return R.layout.activity_kw_web;
    }
}
