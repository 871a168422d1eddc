/*
 * Wraps an existing Drawable as a Resource without decoding anything: every source is accepted,
 * and width, height and options are ignored.
 */
package drawable.wrapper;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import decode.Options;
import decode.ResourceDecoder;
import resource.Resource;

/**
 * A {@link ResourceDecoder} that decodes generic {@link Drawable}s.
 */
public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {

    public DrawableDecoder() {
    }

    @Nullable
    @Override
    public Resource<Drawable> decode(@NonNull Drawable source, int width, int height, @NonNull Options options) {
        // Wrap yields null only for a null source; otherwise the drawable is kept at its own size.
        return SimpleDrawableResource.wrap(source);
    }

    @Override
    public boolean canHandle(@NonNull Drawable source, @NonNull Options options) {
        return true;
    }
}
