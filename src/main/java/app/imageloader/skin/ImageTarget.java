/*
 * Adapts a Glide target to a callback class whose subclasses implement onResourceReady and may
 * override onPlaceholder. Only the no-argument constructor builds the adapting target. The other
 * constructor just stores the given target, whose events are not routed to these methods.
 */
package app.imageloader.skin;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public abstract class ImageTarget<R> {

    private Target<R> target;

    public ImageTarget(Target<R> target) {
        this.target = target;
    }

    public ImageTarget() {
        this.target = new com.bumptech.glide.request.target.SimpleTarget<R>() {
            @Override
            public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
                // Glide's transition is dropped, so subclasses receive null for the transition
                // here.
                ImageTarget.this.onResourceReady(resource, null);
                // Clearing the stored target means getTarget() returns null once the load has
                // finished.
                ImageTarget.this.setTarget(null);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failure reaches subclasses as onPlaceholder with the error drawable, which may
                // be null.
                ImageTarget.this.onPlaceholder(errorDrawable);
                ImageTarget.this.setTarget(null);
            }
        };
    }

    public Target<R> getTarget() {
        return target;
    }

    public void setTarget(Target<R> target) {
        this.target = target;
    }

    public void onPlaceholder(@Nullable Drawable placeholder) {

    }

    public abstract void onResourceReady(@NonNull R resource, @Nullable ResourceTransition<? super R> transition);
}
