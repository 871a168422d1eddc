/*
 * Wraps any Drawable for DrawableDecoder; instances come only from wrap, which turns a null
 * drawable into a null resource.
 */
package drawable.wrapper;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resource.Resource;

/**
 * A resource class that wraps a generic {@link Drawable}.
 */
final class SimpleDrawableResource extends DrawableResource<Drawable> {
    private SimpleDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Nullable
    static Resource<Drawable> wrap(@Nullable Drawable drawable) {
        if (drawable != null) {
            return new SimpleDrawableResource(drawable);
        }
        return null;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        // Reports the runtime class, so a subclass is returned rather than plain Drawable.
        return (Class<Drawable>) drawable.getClass();
    }

    @Override
    public int getSize() {
        // Estimates four bytes per intrinsic pixel, e.g. 10 by 20 gives 800; a zero or negative
        // product such as -1 by 20 is raised to 1.
        return Math.max(
                1,
                drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }
}
