/*
 * Caches the list of classes registered for a data, resource and transcode class triple. getTypes
 * returns null when nothing is cached for the triple. Lookups borrow one pooled MultiClassKey from
 * keyCache and return it afterwards; the map is guarded by synchronizing on itself.
 */
package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

/**
 * Caches lists of registered resource types by data class, resource class and transcode class.
 */
public class TypesCache {
   private final AtomicReference<MultiClassKey> keyCache = new AtomicReference<>();
   private final ArrayMap<MultiClassKey, List<Class<?>>>
      cache = new ArrayMap<>();

  @Nullable
  public List<Class<?>> getTypes(
      @NonNull Class<?> dataClass,
      @NonNull Class<?> resourceClass,
      @NonNull Class<?> transcodeClass) {
    // getAndSet(null) takes the pooled key exclusively; a concurrent caller finds null and builds
    // its own key.
    MultiClassKey key = keyCache.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
    } else {
      key.set(dataClass, resourceClass, transcodeClass);
    }
    final List<Class<?>> transcodeClasses;
    synchronized (cache) {
      transcodeClasses = cache.get(key);
    }
    // Returned to the pool only after the map read is done with it.
    keyCache.set(key);
    return transcodeClasses;
  }

  public void putTypes(
      @NonNull Class<?> dataClass,
      @NonNull Class<?> resourceClass,
      @NonNull Class<?> transcodeClass,
      @NonNull List<Class<?>> registeredResourceClasses) {
    synchronized (cache) {
      // A new key is stored because the pooled one is overwritten by later lookups.
      cache.put(
          new MultiClassKey(dataClass, resourceClass, transcodeClass),
          registeredResourceClasses);
    }
  }
}
