/*
 * Caches LoadPath lookups keyed by a data, resource and transcode class triple. put stores a
 * sentinel in place of a null path, so get can tell "known to have no path" (the sentinel,
 * detected by isEmptyLoadPath) apart from "never cached" (null). get reuses one pooled
 * MultiClassKey held in keyRef to avoid allocating per lookup.
 */
package registry;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import com.bumptech.glide.util.MultiClassKey;

/**
 * Caches {@link LoadPath} lookups by data class, resource class and transcode class.
 */
public class LoadPathCache {
  // Sentinel stored for combinations that have no load path.
  private static final LoadPath<?, ?, ?> NO_RESOURCE_LOAD_PATH =
      new LoadPath<>(Object.class, Object.class, Object.class,
          Collections.singletonList(
              new DecodePath<>(
                  Object.class, Object.class, Object.class,
                  Collections.emptyList(), new UnitTranscoder<>(), null)),
          null);

  // Reused key to avoid allocating one per lookup.
  private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();

  /**
   * Guarded by synchronizing on the map itself in both get and put.
   */
  private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>>
      cache = new ArrayMap<>();

  @Nullable
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
      Class<Data> dataClass,
      Class<TResource> resourceClass,
      Class<Transcode> transcodeClass) {
    MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
    LoadPath<Data, TResource, Transcode> result;
    synchronized (cache) {
      result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
    }
    // Returns the key to the pool only after the lookup, so the next get can reuse it.
    keyRef.set(key);
    return result;
  }

  public void put(
      Class<?> dataClass,
      Class<?> resourceClass,
      Class<?> transcodeClass,
      @Nullable LoadPath<?, ?, ?> path) {
    synchronized (cache) {
      // A fresh key is stored because the pooled one is mutated by later lookups and would corrupt
      // the map entry.
      cache.put(
          new MultiClassKey(dataClass, resourceClass, transcodeClass),
          path != null ? path : NO_RESOURCE_LOAD_PATH);
    }
  }

  public boolean isEmptyLoadPath(@Nullable LoadPath<?, ?, ?> path) {
    return NO_RESOURCE_LOAD_PATH.equals(path);
  }

  private MultiClassKey getKey(
      Class<?> dataClass,
      Class<?> resourceClass,
      Class<?> transcodeClass) {
    // getAndSet(null) takes the pooled key exclusively, so a concurrent caller finds null and
    // allocates its own key.
    MultiClassKey key = keyRef.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey();
    }
    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }
}
