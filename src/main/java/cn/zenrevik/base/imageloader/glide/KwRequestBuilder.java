/*
 * Wraps a Glide RequestBuilder behind a chainable API: load, option and listener calls are
 * forwarded to the wrapped builder and return this. intoView and intoTarget start the request.
 * Glide's listener callbacks pass through one ListenerProxy per builder, which wraps Glide's
 * Target in a throwaway KwTarget before calling the caller's KwRequestListener. Set the model,
 * options and listener before calling into, because into starts the request with the builder's
 * current setup.
 */
package cn.zenrevik.base.imageloader.glide;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class KwRequestBuilder<TranscodeType> {

    private  RequestBuilder requestBuilder;
    /**
     * There is one proxy per builder, so calling setListener again changes where this proxy
     * forwards; it does not add a second proxy.
     */
    private ListenerProxy listenerProxy = new ListenerProxy();

    public KwRequestBuilder(RequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    public KwRequestBuilder<TranscodeType> applyOptions(KwRequestOptions options){
        requestBuilder.apply(options.getRequestOptions());
        return this;
    }

    public KwRequestBuilder<TranscodeType> intoView(ImageView view){
        requestBuilder.into(view);
        return this;
    }

    /**
     * Returns the caller's target rather than this builder, so the chain ends here; Glide receives
     * the Target that the KwTarget holds.
     */
    public <Y extends KwTarget> Y intoTarget(Y target){
        requestBuilder.into(target.getTarget());
        return target;
    }

    public KwRequestBuilder<TranscodeType> setListener(KwRequestListener<TranscodeType> listener){
        listenerProxy.setListener(listener);
        requestBuilder.listener(listenerProxy);
        return this;
    }

    public KwRequestBuilder<TranscodeType> loadResourceId(@DrawableRes @Nullable @RawRes Integer resId){
        requestBuilder.load(resId);
        return this;
    }

    public KwRequestBuilder<TranscodeType> loadModel(@Nullable Object model){
        requestBuilder.load(model);
        return this;
    }

    public KwRequestBuilder<TranscodeType> loadString(@Nullable String model){
        requestBuilder.load(model);
        return this;
    }

    private class ListenerProxy implements RequestListener<TranscodeType>{

        private KwRequestListener<TranscodeType> listener;

        public void setListener(KwRequestListener<TranscodeType> listener) {
            this.listener = listener;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<TranscodeType> target, boolean isFirstResource) {
            if (listener != null){
                return listener.onLoadFailed(e, model, new InnerKwTarget<>(target), isFirstResource);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(TranscodeType resource, Object model, Target<TranscodeType> target, DataSource dataSource, boolean isFirstResource) {
            if (listener != null){
                return listener.onResourceReady(resource, model, new InnerKwTarget<>(target), dataSource, isFirstResource);
            }
            return false;
        }
    }

    /**
     * only for create KwTarget
     */
    private static class InnerKwTarget<R> extends KwTarget<R>{
        public InnerKwTarget(Target<R> target) {
            super(target);
        }

        public InnerKwTarget() {
        }

        /**
         * Left empty because this wrapper only carries Glide's Target to the listener; results are
         * delivered to that wrapped Target, not here.
         */
        @Override
        public void onResourceReady(R resource, @Nullable KwTransition<? super R> transition) {

        }
    }
}
