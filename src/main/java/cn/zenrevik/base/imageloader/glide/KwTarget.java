/*
 * Lets callers receive load results without handling Glide's Target type. With the no-arg
 * constructor, an internal SimpleTarget forwards success to the abstract onResourceReady and
 * failure to onLoadFailed. With the other constructor, the given Target is simply stored, and
 * getTarget hands it to Glide.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public abstract class KwTarget<R> {

    private Target<R> target;

    public KwTarget(Target<R> target) {
        this.target = target;
    }

    public KwTarget() {
        target = new SimpleTarget<R>() {
            @Override
            public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
                // Glide's Transition is not converted to a KwTransition, so subclasses always
                // receive null here.
                KwTarget.this.onResourceReady(resource, null);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                KwTarget.this.onLoadFailed(errorDrawable);
            }
        };
    }

    public Target<R> getTarget() {
        return target;
    }

    public abstract void onResourceReady(@NonNull R resource, @Nullable KwTransition<? super R> transition);

    /**
     * Does nothing by default; override it to react to failures.
     */
    public void onLoadFailed(Drawable errorDrawable){

    }

}
