/*
 * Rebuilds a typed, read-only holder from a navigation Bundle. fromBundle is the only way to get
 * an instance. It requires type, pos, title, keyPageName and keyPagePath to be present, and the
 * three object values to be non-null, throwing IllegalArgumentException at the first failure.
 * Getters then read from an internal map, and equals, hashCode and toString use all five values.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class LocalMusicListFragmentArgs implements NavArgs {
  /**
   * Filled only inside fromBundle and never changed afterward, so every getter finds its key.
   */
  private final HashMap values = new HashMap();

  /**
   * Private so that every instance passes the checks in fromBundle.
   */
  private LocalMusicListFragmentArgs() {
  }

  @NonNull
  public static LocalMusicListFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LocalMusicListFragmentArgs __result = new LocalMusicListFragmentArgs();
    // Sets the class loader so that a Parcelable or Serializable SourceType in the Bundle can be
    // resolved with this app's classes when it is unmarshalled.
    bundle.setClassLoader(LocalMusicListFragmentArgs.class.getClassLoader());
    // Keys are checked in the order type, pos, title, keyPageName, keyPagePath; the first missing
    // one is named in the exception and the rest are not examined.
    if (bundle.containsKey("type")) {
      int type;
      // The key is known to exist; if its value is not an int, Bundle returns the default 0
      // instead of throwing.
      type = bundle.getInt("type");
      __result.values.put("type", type);
    } else {
      throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("pos")) {
      int pos;
      pos = bundle.getInt("pos");
      __result.values.put("pos", pos);
    } else {
      throw new IllegalArgumentException("Required argument \"pos\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("title")) {
      String title;
      title = bundle.getString("title");
      // containsKey is true even for a key stored with a null value, for example
      // putString("title", null), so a null value needs its own check.
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("title", title);
    } else {
      throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("keyPageName")) {
      String keyPageName;
      keyPageName = bundle.getString("keyPageName");
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("keyPageName", keyPageName);
    } else {
      throw new IllegalArgumentException("Required argument \"keyPageName\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("keyPagePath")) {
      SourceType keyPagePath;
      // This test looks only at the SourceType class, so it gives the same result for every
      // Bundle. bundle.get returns an Object, and a stored value of another type would fail the
      // cast with ClassCastException.
      if (Parcelable.class.isAssignableFrom(SourceType.class) || Serializable.class.isAssignableFrom(SourceType.class)) {
        keyPagePath = (SourceType) bundle.get("keyPagePath");
      } else {
        throw new UnsupportedOperationException(SourceType.class.getName() +" must implement Parcelable or Serializable or must be an Enum.");
      }
      if (keyPagePath == null) {
        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("keyPagePath", keyPagePath);
    } else {
      throw new IllegalArgumentException("Required argument \"keyPagePath\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public String getKeyPageName() {
    return (String) values.get("keyPageName");
  }

  @NonNull
  public SourceType getKeyPagePath() {
    return (SourceType) values.get("keyPagePath");
  }

  @SuppressWarnings("unchecked")
  public int getPos() {
    return (int)values.get("pos");
  }

  @NonNull
  public String getTitle() {
    return (String) values.get("title");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    LocalMusicListFragmentArgs that = (LocalMusicListFragmentArgs) object;
    if (values.containsKey("type") != that.values.containsKey("type")) {
      return false;
    }
    if (getType() != that.getType()) {
      return false;
    }
    if (values.containsKey("pos") != that.values.containsKey("pos")) {
      return false;
    }
    if (getPos() != that.getPos()) {
      return false;
    }
    if (values.containsKey("title") != that.values.containsKey("title")) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (values.containsKey("keyPageName") != that.values.containsKey("keyPageName")) {
      return false;
    }
    if (getKeyPageName() != null ? !getKeyPageName().equals(that.getKeyPageName()) : that.getKeyPageName() != null) {
      return false;
    }
    if (values.containsKey("keyPagePath") != that.values.containsKey("keyPagePath")) {
      return false;
    }
    if (getKeyPagePath() != null ? !getKeyPagePath().equals(that.getKeyPagePath()) : that.getKeyPagePath() != null) {
      return false;
    }
    // There is no action id to compare here, so equality depends only on the five argument values.
    return true;
  }

  @SuppressWarnings("unchecked")
  public int getType() {
    return (int)values.get("type");
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Same 31-multiplier scheme as the navigation requests but without an action id. For example,
    // type 1 and pos 2 give 32, then 994, before the object hashes are added.
    result = 31 * result + getType();
    result = 31 * result + getPos();
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
    result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LocalMusicListFragmentArgs{"
        + "type=" + getType()
        + ", pos=" + getPos()
        + ", title=" + getTitle()
        + ", keyPageName=" + getKeyPageName()
        + ", keyPagePath=" + getKeyPagePath()
        + "}";
  }

  public static class Builder {
  }
}
