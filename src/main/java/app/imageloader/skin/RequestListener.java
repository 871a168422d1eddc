/*
 * Declares callbacks for a failed or finished load, each given the model, the ImageTarget wrapper
 * and a first-resource flag, returning a boolean.
 */
package app.imageloader.skin;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;

public interface RequestListener<R> {

    boolean onLoadFailed(@Nullable Exception e, Object model, ImageTarget<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, ImageTarget<R> target, DataSource dataSource, boolean isFirstResource);
}
