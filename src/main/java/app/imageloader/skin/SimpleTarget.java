/*
 * Wraps a Glide CustomTarget so subclasses get plain callbacks. Ready resources go to
 * onResourceReady with a null transition, cleared loads go to onLoadStarted with the placeholder,
 * and failures go to onLoadFailed. After any of these three events the wrapper drops its stored
 * target, so getTarget() then returns null.
 */
package app.imageloader.skin;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public abstract class SimpleTarget<R> {

    private Target<R> target = new CustomTarget<R>() {
        @Override
        public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
            SimpleTarget.this.onResourceReady(resource, null);
            SimpleTarget.this.setTarget(null);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // A cleared load is passed on as onLoadStarted, since there is no separate cleared
            // callback.
            SimpleTarget.this.onLoadStarted(placeholder);
            SimpleTarget.this.setTarget(null);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            SimpleTarget.this.onLoadFailed(errorDrawable);
            SimpleTarget.this.setTarget(null);
        }
    };

    public Target<R> getTarget() {
        return target;
    }

    public void setTarget(Target<R> target) {
        this.target = target;
    }

    public void onLoadStarted(@Nullable Drawable placeholder) {

    }

    public void onLoadFailed(@Nullable Drawable error) {

    }

    public abstract void onResourceReady(@NonNull R resource, @Nullable ResourceTransition<? super R> transition);
}
