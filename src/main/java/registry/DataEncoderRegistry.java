/*
 * Keeps encoders in append order, each paired with a data class. getEncoder returns the first one
 * whose class is the requested class or a supertype of it, and null when none matches. Both
 * methods lock on the registry.
 */
package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

/**
 * Registry of {@link Encoder}s for data classes.
 */
public class DataEncoderRegistry {
  private final List<Entry<?>> encoders = new ArrayList<>();

  public synchronized <T> void append(
      @NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
    encoders.add(new Entry<>(dataClass, encoder));
  }

  @Nullable
  public synchronized <T> Encoder<T> getEncoder(@NonNull Class<T> dataClass) {
    for (Entry<?> entry : encoders) {
      // Order decides ties: if an Object encoder was appended before a String one, a String lookup
      // gets the Object encoder.
      if (entry.handles(dataClass)) {
        return (Encoder<T>) entry.encoder;
      }
    }
    return null;
  }

  private static final class Entry<T> {
    private final Class<T> dataClass;
    final Encoder<T> encoder;

    Entry(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean handles(@NonNull Class<?> dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
