package registry;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A registry for user provided {@link ImageHeaderParser}s.
 */
public final class ImageHeaderParserRegistry {
  private final List<ImageHeaderParser> imageHeaderParsers = new ArrayList<>();

  /**
   * Appends the given {@link ImageHeaderParser} to the end of the list.
   */
  public synchronized void add(@NonNull ImageHeaderParser parser) {
    imageHeaderParsers.add(parser);
  }

  /**
   * Returns all registered {@link ImageHeaderParser}s in the order they were added, or an empty
   * list.
   */
  @NonNull
  public synchronized List<ImageHeaderParser> getParsers() {
    // Returns the backing list itself, not a copy, so a list a caller already holds also shows
    // parsers added later.
    return imageHeaderParsers;
  }
}
