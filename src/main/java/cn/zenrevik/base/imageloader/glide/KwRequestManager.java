/*
 * Wraps a Glide RequestManager and turns each load or asDrawable call into a new KwRequestBuilder
 * around the Glide builder that call returns. Each call also stores the new builder in a field,
 * replacing the previous one. load and the String overload of loadResourceId both delegate to
 * loadString, and loadResourceId(int) delegates to loadResource, so the alias names add no
 * behaviour of their own.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

public class KwRequestManager {
    private RequestManager requestManager;
    private KwRequestBuilder requestBuilder;

    public KwRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * Starts a builder with no model, so the caller must still give one through a load method on
     * the returned builder.
     */
    public KwRequestBuilder asDrawable(){
        requestBuilder = new KwRequestBuilder(requestManager.asDrawable());
        return requestBuilder;
    }

    public KwRequestBuilder loadResource(int res){
        requestBuilder = new KwRequestBuilder(requestManager.load(res));
        return requestBuilder;
    }

    public KwRequestBuilder loadDrawable(Drawable drawable){
        requestBuilder = new KwRequestBuilder(requestManager.load(drawable));
        return requestBuilder;
    }

    public KwRequestBuilder loadUrl(KwGlideUrl glideUrl){
        requestBuilder = new KwRequestBuilder(requestManager.load(glideUrl));
        return requestBuilder;
    }

    public KwRequestBuilder loadString(String url){
        requestBuilder = new KwRequestBuilder(requestManager.load(url));
        return requestBuilder;
    }

    public KwRequestBuilder load(String url){
        return loadString(url);
    }

    /** Loads a picture given as text (url or path); same as loadString. */
    public KwRequestBuilder loadResourceId(String url){
        return loadString(url);
    }

    public KwRequestBuilder loadResourceId(int res){
        return loadResource(res);
    }
}
