/*
 * Stores decoders in named buckets and searches them in bucketPriorityList order, with entries
 * inside a bucket in append order. getDecoders returns every matching decoder. getTranscodeClasses
 * returns each matching target class once. An entry matches when its from-class is the requested
 * from-class or a supertype of it, and the requested to-class is its to-class or a supertype of
 * it. For example, an entry Bitmap to BitmapDrawable matches a request for Bitmap to Drawable. All
 * public methods lock on the registry.
 */
package registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

/**
 * A {@link ResourceDecoder} registry to find an appropriate
 * transcoder that can translate a resource from one class to another class.
 */
public class TranscoderRegistry {
  private final List<String> bucketPriorityList = new ArrayList<>();
  private final Map<String, List<Entry<?, ?>>> transcoders = new HashMap<>();

  @NonNull
  private synchronized List<Entry<?, ?>> getOrAddEntryList(@NonNull String bucket) {
    // A bucket seen for the first time is appended, so it gets the lowest priority.
    if (!bucketPriorityList.contains(bucket)) {
      bucketPriorityList.add(bucket);
    }
    List<Entry<?, ?>> entries = transcoders.get(bucket);
    if (entries == null) {
      entries = new ArrayList<>();
      transcoders.put(bucket, entries);
    }
    return entries;
  }

  public synchronized <Z, R> void append(
      @NonNull String bucket,
      @NonNull ResourceDecoder<Z, R> decoder,
      @NonNull Class<Z> fromClass,
      @NonNull Class<R> toClass) {
    getOrAddEntryList(bucket).add(new Entry<>(fromClass, toClass, decoder));
  }


  @NonNull
  @SuppressWarnings("unchecked")
  public synchronized <Z, R> List<ResourceDecoder<Z, R>> getDecoders(
      @NonNull Class<Z> fromClass, @NonNull Class<R> toClass) {
    List<ResourceDecoder<Z, R>> result = new ArrayList<>();
    for (String bucket : bucketPriorityList) {
      List<Entry<?, ?>> entries = transcoders.get(bucket);
      // A bucket can be named in the priority list before any entry is appended to it; such
      // buckets are skipped.
      if (entries == null) {
        continue;
      }
      for (Entry<?, ?> entry : entries) {
        if (entry.matches(fromClass, toClass)) {
          result.add((ResourceDecoder<Z, R>) entry.factory);
        }
      }
    }

    return result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
      @NonNull Class<Z> fromClass, @NonNull Class<R> toClass) {
    List<Class<R>> result = new ArrayList<>();
    for (String bucket : bucketPriorityList) {
      List<Entry<?, ?>> entries = transcoders.get(bucket);
      if (entries == null) {
        continue;
      }
      for (Entry<?, ?> entry : entries) {
        // The contains check drops repeats when several entries, or several buckets, yield the
        // same target class.
        if (entry.matches(fromClass, toClass) && !result.contains((Class<R>) entry.toClass)) {
          result.add((Class<R>) entry.toClass);
        }
      }
    }

    return result;
  }

  /**
   * The given buckets come first, in their order, followed by previously known buckets not named,
   * in their old order. For example, the old list [a,b,c] with [c,x] gives [c,x,a,b]. A bucket
   * listed twice in buckets is kept twice and searched twice.
   */
  public synchronized void setBucketPriorityList(@NonNull List<String> buckets) {
    List<String> previousBucketPriorityList = new ArrayList<>(bucketPriorityList);
    bucketPriorityList.clear();
    for (String bucket : buckets) {
      bucketPriorityList.add(bucket);
    }
    for (String previousBucket : previousBucketPriorityList) {
      if (!buckets.contains(previousBucket)) {
        bucketPriorityList.add(previousBucket);
      }
    }
  }

  private static class Entry<Z, R> {
    private final Class<Z> fromClass;
    final Class<R> toClass;
    final ResourceDecoder<Z, R> factory;

    public Entry(
        @NonNull Class<Z> fromClass, @NonNull Class<R> toClass,
        ResourceDecoder<Z, R> factory) {
      this.fromClass = fromClass;
      this.toClass = toClass;
      this.factory = factory;
    }

    public boolean matches(@NonNull Class<?> fromClass, @NonNull Class<?> toClass) {
      return this.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(this.toClass);
    }
  }
}
