/*
 * Callback contract for KwRequestBuilder.setListener, like Glide's RequestListener but with a
 * KwTarget wrapper; returning true tells Glide the event was handled.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;

public interface KwRequestListener<R> {

    boolean onLoadFailed(@Nullable Exception e, Object model, KwTarget<R> target,
                         boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, KwTarget<R> target,
                            DataSource dataSource, boolean isFirstResource);
}
