/*
 * Reads the arguments for the path-list screen out of a navigation Bundle, checks that each one is
 * present and non-null, and exposes them through typed getters. The keys read here ("type",
 * "path", "title", "keyPageName", "keyPagePath") are the same ones
 * ActionPathListFragmentToPathListFragment.getArguments writes, so a Bundle built by that action
 * round-trips through fromBundle. Values are held in one private map, filled once by fromBundle
 * and read back by the getters, equals, hashCode and toString.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class PathListFragmentArgs implements NavArgs {
  /**
   * Raw map from argument key to boxed value; fromBundle puts all five keys or throws, so every
   * instance that escapes it holds every key with a non-null value.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private PathListFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static PathListFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // The private constructor leaves the map empty; fromBundle is what fills it, one key at a time
    // in the fixed order type, path, title, keyPageName, keyPagePath.
    PathListFragmentArgs __result = new PathListFragmentArgs();
    // Points the Bundle at the app's class loader so a custom Parcelable stored under
    // "keyPagePath" can be unmarshalled when it is read below.
    bundle.setClassLoader(PathListFragmentArgs.class.getClassLoader());
    // "type" has no default: a missing key throws, while a present one is read with getInt and
    // stored boxed as an Integer.
    if (bundle.containsKey("type")) {
      int type = bundle.getInt("type");
      __result.arguments.put("type", type);
    } else {
      throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
    }

    String path;
    if (bundle.containsKey("path")) {
      path = bundle.getString("path");
      // A key that is present but maps to null is rejected just like a missing key, so the
      // @NonNull getters hold.
      if (path == null) {
        throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.");
      }

      __result.arguments.put("path", path);
    } else {
      throw new IllegalArgumentException("Required argument \"path\" is missing and does not have an android:defaultValue");
    }

    String title;
    if (bundle.containsKey("title")) {
      title = bundle.getString("title");
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }

      __result.arguments.put("title", title);
    } else {
      throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
    }

    String keyPageName;
    if (bundle.containsKey("keyPageName")) {
      keyPageName = bundle.getString("keyPageName");
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }

      __result.arguments.put("keyPageName", keyPageName);
    } else {
      throw new IllegalArgumentException("Required argument \"keyPageName\" is missing and does not have an android:defaultValue");
    }

    SourceType keyPagePath;
    if (bundle.containsKey("keyPagePath")) {
      // Fails if SourceType is neither Parcelable nor Serializable, since a Bundle could not have
      // carried it; an enum passes because every Java enum is Serializable.
      if (!Parcelable.class.isAssignableFrom(SourceType.class) && !Serializable.class.isAssignableFrom(SourceType.class)) {
        throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }

      // Bundle.get returns the stored object whether it was put as a Parcelable or a Serializable,
      // so one cast covers both ways getArguments may have written it.
      keyPagePath = (SourceType)bundle.get("keyPagePath");
      if (keyPagePath == null) {
        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }

      __result.arguments.put("keyPagePath", keyPagePath);
    } else {
      throw new IllegalArgumentException("Required argument \"keyPagePath\" is missing and does not have an android:defaultValue");
    }

    return __result;
  }

  @NonNull
  public String getKeyPageName() {
    return (String)this.arguments.get("keyPageName");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SourceType getKeyPagePath() {
    return (SourceType)this.arguments.get("keyPagePath");
  }

  @NonNull
  public String getPath() {
    return (String)this.arguments.get("path");
  }

  @NonNull
  public String getTitle() {
    return (String)this.arguments.get("title");
  }

  /**
   * Unboxes the stored Integer; fromBundle always stores "type", so the map lookup is never empty
   * here.
   */
  public int getType() {
    return (Integer)this.arguments.get("type");
  }

  /**
   * Compares key presence first and then values, field by field, and returns at the first
   * difference; two instances from fromBundle both hold all five keys, so in practice only the
   * values decide.
   */
  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (object != null && this.getClass() == object.getClass()) {
      PathListFragmentArgs that = (PathListFragmentArgs)object;
      if (this.arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      } else if (this.getType() != that.getType()) {
        return false;
      } else if (this.arguments.containsKey("path") != that.arguments.containsKey("path")) {
        return false;
      } else {
        // Null-aware comparison: two nulls count as equal, and one null against a non-null value
        // counts as unequal.
        if (this.getPath() != null) {
          if (!this.getPath().equals(that.getPath())) {
            return false;
          }
        } else if (that.getPath() != null) {
          return false;
        }

        if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
          return false;
        } else {
          if (this.getTitle() != null) {
            if (!this.getTitle().equals(that.getTitle())) {
              return false;
            }
          } else if (that.getTitle() != null) {
            return false;
          }

          if (this.arguments.containsKey("keyPageName") != that.arguments.containsKey("keyPageName")) {
            return false;
          } else {
            if (this.getKeyPageName() != null) {
              if (!this.getKeyPageName().equals(that.getKeyPageName())) {
                return false;
              }
            } else if (that.getKeyPageName() != null) {
              return false;
            }

            if (this.arguments.containsKey("keyPagePath") != that.arguments.containsKey("keyPagePath")) {
              return false;
            } else {
              if (this.getKeyPagePath() != null) {
                if (!this.getKeyPagePath().equals(that.getKeyPagePath())) {
                  return false;
                }
              } else if (that.getKeyPagePath() != null) {
                return false;
              }

              return true;
            }
          }
        }
      }
    } else {
      return false;
    }
  }

  /**
   * Standard 31-multiplier hash with a null counting as 0, which matches equals; e.g. type 3 gives
   * 31*1+3 = 34, then 31*34 + path.hashCode(), and so on, with int overflow simply wrapping.
   */
  @Override
  public int hashCode() {
    int __result = 1;
    __result = 31 * __result + this.getType();
    __result = 31 * __result + (this.getPath() != null ? this.getPath().hashCode() : 0);
    __result = 31 * __result + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
    __result = 31 * __result + (this.getKeyPageName() != null ? this.getKeyPageName().hashCode() : 0);
    __result = 31 * __result + (this.getKeyPagePath() != null ? this.getKeyPagePath().hashCode() : 0);
    return __result;
  }

  @Override
  public String toString() {
    return "PathListFragmentArgs{type=" + this.getType() + ", path=" + this.getPath() + ", title=" + this.getTitle() + ", keyPageName=" + this.getKeyPageName() + ", keyPagePath=" + this.getKeyPagePath() + "}";
  }

  /**
   * Declares no members, so fromBundle is the only way the shown code creates an instance.
   */
  @SuppressWarnings("unchecked")
  public static class Builder {
  }
}
