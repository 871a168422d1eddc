/*
 * Holds the typed navigation arguments for the classified song list screen, read from a Bundle.
 * fromBundle requires a non-null "categoryList" entry of type SongListTypeDetailData and stores it
 * in a private map. The getter, equals, hashCode and toString all read that one entry.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;

import java.io.Serializable;
import java.util.HashMap;

public class ClassifiedSongListFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private ClassifiedSongListFragmentArgs() {
  }

  /**
   * A missing key or a null value throws IllegalArgumentException, and a SongListTypeDetailData
   * that is neither Parcelable nor Serializable throws UnsupportedOperationException. Otherwise
   * the value is stored under "categoryList".
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public static ClassifiedSongListFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ClassifiedSongListFragmentArgs __result = new ClassifiedSongListFragmentArgs();
    // Sets this class's loader on the Bundle so the stored SongListTypeDetailData object can be
    // rebuilt when it is read.
    bundle.setClassLoader(ClassifiedSongListFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("categoryList")) {
      if (!Parcelable.class.isAssignableFrom(SongListTypeDetailData.class) && 
          !Serializable.class.isAssignableFrom(SongListTypeDetailData.class)) {
        throw new UnsupportedOperationException(SongListTypeDetailData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      SongListTypeDetailData categoryList = (SongListTypeDetailData) bundle.get("categoryList");
      if (categoryList == null) {
        throw new IllegalArgumentException("Argument \"categoryList\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("categoryList", categoryList);
    } else {
      throw new IllegalArgumentException("Required argument \"categoryList\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SongListTypeDetailData getCategoryList() {
    return (SongListTypeDetailData) arguments.get("categoryList");
  }

  /**
   * Two instances are equal when the key's presence matches on both sides and their
   * SongListTypeDetailData values are equal or both null.
   */
  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ClassifiedSongListFragmentArgs that = (ClassifiedSongListFragmentArgs) object;
    if (arguments.containsKey("categoryList") != that.arguments.containsKey("categoryList")) {
      return false;
    }
    if (getCategoryList() != null ? !getCategoryList().equals(that.getCategoryList()) : that.getCategoryList() != null) {
      return false;
    }
    return true;
  }

  /**
   * Starts from 1 and folds in only the categoryList hash, or 0 for null, so instances that equals
   * treats as the same get the same hash.
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getCategoryList() != null ? getCategoryList().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ClassifiedSongListFragmentArgs{"
        + "categoryList=" + getCategoryList()
        + "}";
  }

  public static class Builder {
  }
}
