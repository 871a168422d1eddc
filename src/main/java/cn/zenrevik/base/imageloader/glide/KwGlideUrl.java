/*
 * GlideUrl subclass that passes the url string and headers straight to its parent.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

public class KwGlideUrl extends GlideUrl
{
    public KwGlideUrl(String url, Headers headers)
    {
        super(url, headers);
    }
}
