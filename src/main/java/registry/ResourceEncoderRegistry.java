/*
 * Keeps resource encoders in append order, each paired with a resource class. getEncoder returns
 * the first one whose class is the requested class or a supertype of it, and null when none
 * matches. Both methods lock on the registry.
 */
package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

/**
 * Registry of {@link ResourceEncoder}s for resource classes.
 */
public class ResourceEncoderRegistry {
  private final List<Entry<?>> encoders = new ArrayList<>();

  public synchronized <Z> void append(
      @NonNull Class<Z> resourceClass, @NonNull ResourceEncoder<Z> encoder) {
    encoders.add(new Entry<>(resourceClass, encoder));
  }

  @Nullable
  public synchronized <Z> ResourceEncoder<Z> getEncoder(@NonNull Class<Z> resourceClass) {
    for (Entry<?> entry : encoders) {
      // Order decides ties: an encoder appended earlier for a supertype shadows a later one for
      // the exact class.
      if (entry.handles(resourceClass)) {
        return (ResourceEncoder<Z>) entry.encoder;
      }
    }
    return null;
  }

  private static final class Entry<T> {
    private final Class<T> dataClass;
    final ResourceEncoder<T> encoder;

    Entry(
        @NonNull Class<T> dataClass,
        @NonNull ResourceEncoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean handles(@NonNull Class<?> dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
