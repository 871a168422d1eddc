/*
 * Holds one non-null Drawable and hands it out through get, which builds a new instance from the
 * constant state when there is one, so each caller gets its own drawable; prepare readies the
 * underlying bitmap before drawing.
 */
package drawable.wrapper;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import zenravan.AnimatedDrawable;
import resource.Recyclable;
import resource.Resource;
import util.Checks;

/**
 * A resource class that wraps a {@link Drawable}.
 *
 * @param <T> The type of the Resource wrapped.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Recyclable {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = Checks.checkNotNull(drawable);
    }

    @Override
    public void prepare() {
        // Only bitmap and animated drawables are prepared; any other kind is left as is.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof AnimatedDrawable) {
            ((AnimatedDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }

    @NonNull
    @Override
    public final T get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            // With no constant state no copy can be made, so every caller gets this same instance.
            return drawable;
        } else {
            return (T) constantState.newDrawable();
        }
    }
}
