/*
 * Creates a ResourceHandler for a Glide DataSource, told whether the resource is the first.
 */
package app.image.load;

import com.bumptech.glide.load.DataSource;

public interface HandlerFactory<R> {
  ResourceHandler<R> create(DataSource source, boolean isFirstResource);
}
