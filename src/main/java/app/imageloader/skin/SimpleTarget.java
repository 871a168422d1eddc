package app.imageloader.skin;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import target.CustomRequestTarget;
import target.RequestTarget;
import app.image.load.ResourceHandler;

public abstract class SimpleTarget<R> {

    /**
     * Every callback forwards, then sets the target to null, so a second load needs setTarget
     * first.
     */
    private RequestTarget<R> target = new CustomRequestTarget<R>() {
        @Override
        public void onResourceReady(@NonNull R resource, @Nullable ResourceHandler<? super R> transition) {
            // The transition is not passed on; subclasses always get null.
            SimpleTarget.this.onResourceReady(resource, null);
            SimpleTarget.this.setTarget(null);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // A clear is reported as onLoadStarted with the placeholder.
            SimpleTarget.this.onLoadStarted(placeholder);
            SimpleTarget.this.setTarget(null);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            SimpleTarget.this.onLoadFailed(errorDrawable);
            SimpleTarget.this.setTarget(null);
        }
    };

    public RequestTarget<R> getTarget() {
        return target;
    }

    public void setTarget(RequestTarget<R> target) {
        this.target = target;
    }

    public void onLoadStarted(@Nullable Drawable placeholder) {

    }

    public void onLoadFailed(@Nullable Drawable error) {

    }

    public abstract void onResourceReady(@NonNull R resource, @Nullable ResourceTransition<? super R> transition);
}
