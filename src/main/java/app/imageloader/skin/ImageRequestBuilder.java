/*
 * Builds Glide requests from one RequestManager. Each load method starts a request for its model,
 * wraps it in a GlideRequest, records it in the request field and returns it. Any call replaces
 * the previously recorded request. The overloads near the end only delegate to the named load
 * methods.
 */
package app.imageloader.skin;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import cn.zenrevik.base.imageloader.glide.GlideRequest;

import com.bumptech.glide.RequestManager;

import com.bumptech.glide.request.target.Target;

public class ImageRequestBuilder {

    private RequestManager glideRequests;
    /**
     * Overwritten by every builder call, so only the latest request is held.
     */
    private GlideRequest request;

    public ImageRequestBuilder(RequestManager glideRequests) {
        this.glideRequests = glideRequests;
    }

    public GlideRequest asBitmap() {
        // A bitmap request from the manager, with no model loaded yet.
        request = new GlideRequest<>(glideRequests.asBitmap());

        return request;
    }

    /**
     * Forwards to the manager so Glide cancels the target's load and releases what it holds.
     */
    public void clear(@Nullable Target<?> target) {
        glideRequests.clear(target);
    }

    /**
     * Each load method follows this pattern, and the manager's load overload is picked by the
     * argument type.
     */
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

    public GlideRequest loadModel(CustomGlideUrl model) {
        request = new GlideRequest<>(glideRequests.load(model));

        return request;
    }

    // Other names callers use for the loads above.
    public GlideRequest load(int resourceId) {
        return loadResId(resourceId);
    }

    public GlideRequest loadResource(int resourceId) {
        return loadResId(resourceId);
    }

    public GlideRequest load(String url) {
        return loadUrl(url);
    }

    public GlideRequest load(CustomGlideUrl model) {
        return loadModel(model);
    }
}
