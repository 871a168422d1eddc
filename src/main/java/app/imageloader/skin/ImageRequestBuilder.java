package app.imageloader.skin;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import cn.zenrevik.base.imageloader.glide.GlideRequest;

import com.bumptech.glide.RequestManager;

import target.RequestTarget;

public class ImageRequestBuilder {

    /**
     * Every load method replaces the last built request kept here.
     */
    private RequestManager glideRequests;
    private GlideRequest request;

    public ImageRequestBuilder(RequestManager glideRequests) {
        this.glideRequests = glideRequests;
    }

    public GlideRequest newRequest() {
        // Wraps whatever c() returns from the manager, with no model loaded yet.
        request = new GlideRequest<>(glideRequests.c());

        return request;
    }

    public void clear(@Nullable RequestTarget<?> target) {
        // Passing null is allowed and handed straight to the manager.
        glideRequests.clear(target);
    }

    public GlideRequest loadResId(int resourceId) {
        request = new GlideRequest<>(glideRequests.load(resourceId));

        return request;
    }

    public GlideRequest loadBitmap(Bitmap bitmap) {
        request = new GlideRequest<>(glideRequests.load(bitmap));

        return request;
    }

    public GlideRequest loadDrawable(Drawable drawable) {
        request = new GlideRequest<>(glideRequests.load(drawable));

        return request;
    }

    public GlideRequest loadUrl(String url) {
        request = new GlideRequest<>(glideRequests.load(url));

        return request;
    }

    /**
     * Takes a CustomGlideUrl so any request headers travel with the URL.
     */
    public GlideRequest loadModel(CustomGlideUrl model) {
        request = new GlideRequest<>(glideRequests.load(model));

        return request;
    }
}
