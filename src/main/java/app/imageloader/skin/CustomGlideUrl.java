/*
 * Passes a URL string and its request headers straight to GlideUrl.
 */
package app.imageloader.skin;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

public class CustomGlideUrl extends GlideUrl {

    public CustomGlideUrl(String url, Headers headers) {
        super(url, headers);
    }
}
