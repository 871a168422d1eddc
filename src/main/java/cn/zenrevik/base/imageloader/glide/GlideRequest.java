/*
 * Wraps a Glide RequestBuilder so callers chain load, option, listener and target calls; most of
 * them forward to the builder and return this wrapper. apply stores a KwRequestOptions, turns its
 * pending transforms into Glide options, merges those into the builder and adds an alpha fade-in
 * when the options ask for one. into(ImageView) adjusts placeholders for wrap-content views, lets
 * locked options set a rounded placeholder before the load starts, then retries once the view's
 * real size is known. The builder's state at into() is what the load uses, so apply and listener
 * belong before into. Listener callbacks pass through one holder, which hands the caller a
 * wrapping target instead of Glide's own.
 */
package cn.zenrevik.base.imageloader.glide;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import app.image.GlideCacheUtil;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;


import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.RequestListener;
import app.imageloader.skin.ResourceTransition;
import app.imageloader.skin.SimpleTarget;

public class GlideRequest<TranscodeType>
{
    private RequestBuilder<TranscodeType> requestManager;
    /**
     * Null until apply is called; into and onSizeReady skip every options step while it is null.
     */
    @Nullable
    private KwRequestOptions options;
    
    /**
     * One holder per request; listener() swaps the listener inside it, so only the last listener
     * passed is called.
     */
    private GlideRequest<TranscodeType>.ListenerHolder listenerHolder = new ListenerHolder();

    public GlideRequest(RequestBuilder<TranscodeType> requestMa)
    {
        requestManager = requestMa;
    }

    /**
     * 控件尺寸确定后，按实际尺寸重新设置占位图
     */
    private void onSizeReady(final ViewTarget<ImageView, TranscodeType> target, int width, int height)
    {
        // Only locked options react, now with the measured size, so a placeholder can be built
        // even when no override size was set. For example, a 180x180 view with 8px corners gets a
        // 180x180 rounded placeholder.
        if (options != null && options.isLocked())
        {
            options.applyRoundedCorners(requestManager, width, height);
            Request request = target.getRequest();
            // The request began before the size was known, so the builder's new placeholder is
            // drawn onto the view here by hand; this only happens while the request is still
            // running, so a finished or failed result is not painted over.
            if (request != null && request.isRunning())
            {// 通知显示区域置为当前占位图（可能位圆角）
                target.getView().setImageDrawable(requestManager.getPlaceholderDrawable());
            }
        }
    }

    /**
     * Call before into(); the options object is kept so into() and onSizeReady can use it later.
     */
    public GlideRequest<TranscodeType> apply(@NonNull KwRequestOptions options)
    {
        this.options = options;
        // Pending transforms must be written into the Glide options before those options are
        // merged into the builder, or they would be left out.
        this.options.applyOptions();
        requestManager.apply(this.options.getGlideOptions());
        final int fadeDuration = this.options.getFadeDuration();
        // A zero or negative duration adds no transition, so the image appears at once.
        if (fadeDuration > 0)
        {
            // Each new image view starts fully transparent and animates to opaque over
            // fadeDuration ms.
            requestManager.transition(GenericTransitionOptions.with(view -> {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(fadeDuration);
            }));
        }
        return this;
    }

    public GlideRequest<TranscodeType> into(ImageView view)
    {
        if (view.getLayoutParams() != null)
        {
            int width = view.getLayoutParams().width;
            int height = view.getLayoutParams().height;
            // Both dimensions must be WRAP_CONTENT; a view with one fixed side skips this block.
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT && height == ViewGroup.LayoutParams.WRAP_CONTENT)
            {
                if (options != null)
                {
                    // With wrap-content the multiplier is reset to 1, and the default placeholder
                    // is set only if no override size exists (Glide keeps -1 for an unset
                    // override).
                    options.setSizeMultiplier(1.0f);
                    if (options.getGlideOptions().getOverrideWidth() == -1 && options.getGlideOptions().getOverrideHeight() == -1)
                        options.setPlaceholder(GlideCacheUtil.getDefaultDimension());
                }
                else
                {
                    // Without options, the default placeholder goes straight onto the builder.
                    requestManager.placeholder(GlideCacheUtil.getDefaultDimension());
                }
            }
        }

        if (this.options != null)
        {
            // Passing 0,0 makes applyRoundedCorners fall back to the override size; with no
            // override it returns without changing anything until onSizeReady.
            this.options.applyRoundedCorners(requestManager, 0, 0);
        }
        final ViewTarget<ImageView, TranscodeType> target = requestManager.into(view);
        // Glide calls back once the view has a size, possibly at once if it is already laid out;
        // the same target is passed so its running request can be checked.
        target.getSize((readyWidth, readyHeight) -> onSizeReady(target, readyWidth, readyHeight));
        
        return this;
    }
    
    /**
     * Replaces the holder's listener and registers the holder as the builder's single listener.
     */
    public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> listener) {
    	listenerHolder.setListener(listener);
    	requestManager.listener(listenerHolder);
    	return this;
    }
    
    /**
     * Adapts the caller's listener to Glide's interface; with no listener set, each callback
     * returns false, so Glide's target handles the event as usual.
     */
    private class ListenerHolder implements com.bumptech.glide.request.RequestListener<TranscodeType>
    {
        private RequestListener<TranscodeType> listener;
        private final String tag = ListenerHolder.class.getSimpleName();
        
    	@Override
		public boolean onLoadFailed(@Nullable GlideException e,
				Object model, Target<TranscodeType> target, boolean isFirstResource) {
    		if (listener != null) {
    			// The caller sees a new wrapper around Glide's target, not the target itself; its
    			// return value is passed back to Glide unchanged.
    			return listener.onLoadFailed(e, model, new NoopTarget<TranscodeType>(target), isFirstResource);
    		}
    		return false;
		}

		@Override
		public boolean onResourceReady(TranscodeType resource,
				Object model, Target<TranscodeType> target, DataSource dataSource,
				boolean isFirstResource) {
    		if (listener != null) {
    			return listener.onResourceReady(resource, model, new NoopTarget<TranscodeType>(target), dataSource, isFirstResource);
    		}
    		return false;
		}
    	
        public void setListener(RequestListener<TranscodeType> listener) {
        	this.listener = listener;
        }
    	
    }
    
    /**
     * Wraps the request's target for the listener; a delivered resource is ignored.
     *
     * @param <R> The type of resource that will be passed to the listener.
     */
    private static class NoopTarget<R> extends ImageTarget<R> {


        public NoopTarget(Target<R> target) {
            super(target);
        }

        @Override
        public void onResourceReady(R resource, @Nullable ResourceTransition<? super R> transition)
        {
        	
        }
    }

    /**
     * Adds Glide's own listener to the builder alongside any earlier ones, without going through
     * the holder.
     */
    public GlideRequest<TranscodeType> addRequestListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener)
    {
        requestManager.addListener(requestListener);
        return this;
    }

    /**
     * Starts the load into the wrapper's inner Glide target and returns the same wrapper so the
     * caller keeps its handle.
     */
    public ImageTarget intoTarget(ImageTarget target)
    {
        requestManager.into(target.getTarget());
        return target;
    }
    
    public SimpleTarget intoViewTarget(SimpleTarget target)
    {
    	requestManager.into(target.getTarget());
    	return target;
    }

    public GlideRequest<TranscodeType> loadResource(@DrawableRes @Nullable @RawRes Integer model)
    {
        requestManager.load(model);
        return this;
    }

    public GlideRequest<TranscodeType> load(@Nullable Object model)
    {
        requestManager.load(model);
        return this;
    }

    public GlideRequest<TranscodeType> loadUrl(@Nullable String model)
    {
        requestManager.load(model);
        return this;
    }

    public GlideRequest<TranscodeType> skipMemoryCache(boolean isSkip)
    {
        requestManager.skipMemoryCache(isSkip);
        return this;
    }

    public GlideRequest<TranscodeType> placeholder(int resId)
    {
        requestManager.placeholder(resId);
        return this;
    }

    /**
     * Starts the load off the view and returns a future for the result; options set up to here
     * apply to it.
     */
    public FutureTarget<TranscodeType> submit()
    {
        return requestManager.submit();
    }
}
