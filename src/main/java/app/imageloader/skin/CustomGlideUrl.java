package app.imageloader.skin;

import model.RemoteUrl;
import model.RequestHeaders;

/**
 * Separate type so loadModel can take URLs with request headers.
 */
public class CustomGlideUrl extends RemoteUrl {

    public CustomGlideUrl(String url, RequestHeaders headers) {
        super(url, headers);
    }
}
