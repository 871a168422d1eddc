/*
 * Restores the single required CategoryListInfo navigation argument for the song-sheet screen from
 * a Bundle and returns it through getCategoryListInfo. fromBundle is the only way to build an
 * instance. It either stores a non-null value under "categoryListInfo" or throws, and equals,
 * hashCode and toString all compare or print that one stored value.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.CategoryListInfo;

import java.io.Serializable;
import java.util.HashMap;

public class SongSheetFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private SongSheetFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SongSheetFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SongSheetFragmentArgs __result = new SongSheetFragmentArgs();
    // Set first so that get can unmarshal the app's own CategoryListInfo class.
    bundle.setClassLoader(SongSheetFragmentArgs.class.getClassLoader());
    // A missing key throws IllegalArgumentException, and so does a key that is present but holds
    // null. A CategoryListInfo that is neither Parcelable nor Serializable throws
    // UnsupportedOperationException instead.
    if (bundle.containsKey("categoryListInfo")) {
      if (Parcelable.class.isAssignableFrom(CategoryListInfo.class) || Serializable.class.isAssignableFrom(CategoryListInfo.class)) {
        CategoryListInfo categoryListInfo = (CategoryListInfo) bundle.get("categoryListInfo");
        if (categoryListInfo == null) {
          throw new IllegalArgumentException("Argument \"categoryListInfo\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("categoryListInfo", categoryListInfo);
      } else {
        throw new UnsupportedOperationException(CategoryListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"categoryListInfo\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public CategoryListInfo getCategoryListInfo() {
    return (CategoryListInfo) arguments.get("categoryListInfo");
  }

  @SuppressWarnings("RedundantIfStatement")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }

    SongSheetFragmentArgs that = (SongSheetFragmentArgs) object;

    if (arguments.containsKey("categoryListInfo") != that.arguments.containsKey("categoryListInfo")) {
      return false;
    }
    if (getCategoryListInfo() != null ? !getCategoryListInfo().equals(that.getCategoryListInfo()) : that.getCategoryListInfo() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With one field the hash is 31 plus that value's hash, e.g. 31 + 5 = 36 when the hash is 5.
    result = 31 * result + (getCategoryListInfo() != null ? getCategoryListInfo().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SongSheetFragmentArgs{"
        + "categoryListInfo=" + getCategoryListInfo()
        + "}";
  }

  public static class Builder {
    public Builder() {
    }
  }
}
