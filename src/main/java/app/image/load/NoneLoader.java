/*
 * No-op ResourceHandler whose handle always returns false. One shared instance serves every type R
 * through unchecked casts. emptyFactory returns a single shared factory whose create ignores its
 * arguments and yields that instance.
 */
package app.image.load;

import com.bumptech.glide.load.DataSource;

public class NoneLoader<R> implements ResourceHandler<R> {
  static final NoneLoader<?> NONE_ENGINE = new NoneLoader<>();
  private static final HandlerFactory<?> EMPTY_FACTORY = new EmptyFactory<>();

  public static <R> HandlerFactory<R> emptyFactory() {
    return (HandlerFactory<R>) EMPTY_FACTORY;
  }

  @Override
  public boolean handle(Object resource, HandleCallback callback) {
    return false;
  }

  public static class EmptyFactory<R> implements HandlerFactory<R> {

    @Override
    public ResourceHandler<R> create(DataSource source, boolean isFirstResource) {
      return (ResourceHandler<R>) NONE_ENGINE;
    }
  }
}
