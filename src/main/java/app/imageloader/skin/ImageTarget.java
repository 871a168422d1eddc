package app.imageloader.skin;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import target.RequestTarget;
import target.SimpleRequestTarget;
import app.image.load.ResourceHandler;

public abstract class ImageTarget<R> {

    private RequestTarget<R> target;

    public ImageTarget(RequestTarget<R> target) {
        this.target = target;
    }

    public ImageTarget() {
        // The default target forwards one result, then drops itself, so each ImageTarget serves
        // one load.
        this.target = new SimpleRequestTarget<R>() {
            @Override
            public void onResourceReady(@NonNull R resource, @Nullable ResourceHandler<? super R> transition) {
                ImageTarget.this.onResourceReady(resource, null);
                // After this, getTarget() returns null until a new target is set.
                ImageTarget.this.setTarget(null);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failure is shown through onPlaceholder with the error drawable.
                ImageTarget.this.onPlaceholder(errorDrawable);
                ImageTarget.this.setTarget(null);
            }
        };
    }

    public RequestTarget<R> getTarget() {
        return target;
    }

    public void setTarget(RequestTarget<R> target) {
        this.target = target;
    }

    public void onPlaceholder(@Nullable Drawable placeholder) {

    }

    public abstract void onResourceReady(@NonNull R resource, @Nullable ResourceTransition<? super R> transition);
}
