/*
 * Describes the navigation action from the classified screen to the song sheet screen. The nested
 * action returns a fixed action id and turns its private arguments map into a Bundle. It writes
 * "categoryListInfo" as a Parcelable or a Serializable, depending on which interface
 * CategoryListInfo implements. equals, hashCode and toString compare that entry together with the
 * action id.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.kwmusiccar.R;

import java.io.Serializable;
import java.util.HashMap;

public class ClassifiedSongListFragmentDirections {
  private ClassifiedSongListFragmentDirections() {
  }

  /**
   * Navigation action to the song sheet screen that carries "categoryListInfo"; its arguments map
   * starts empty in this class.
   */
  public static class ActionClassifiedFragmentToSongSheetFragment implements NavDirections {
    private HashMap arguments = new HashMap();

    /**
     * With no "categoryListInfo" entry the Bundle comes back empty. With one, the Parcelable
     * branch is tried first and also handles a null value, Serializable is the fallback, and a
     * type that implements neither interface throws UnsupportedOperationException.
     */
    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("categoryListInfo")) {
        CategoryListInfo categoryListInfo = (CategoryListInfo) arguments.get("categoryListInfo");
        if (Parcelable.class.isAssignableFrom(CategoryListInfo.class) || categoryListInfo == null) {
          __result.putParcelable("categoryListInfo", Parcelable.class.cast(categoryListInfo));
        } else if (Serializable.class.isAssignableFrom(CategoryListInfo.class)) {
          __result.putSerializable("categoryListInfo", Serializable.class.cast(categoryListInfo));
        } else {
          throw new UnsupportedOperationException(CategoryListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Navigation action resource id that this direction triggers; it also takes part in equals
      // and hashCode.
      return R.id.action_classifiedFragment_to_songSheetFragment;
    }

    /**
     * Reads the value from the map under the same "categoryListInfo" key that getArguments writes
     * into the Bundle.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public CategoryListInfo getCategoryListInfo() {
      return (CategoryListInfo) arguments.get("categoryListInfo");
    }

    /**
     * Equal only when the key's presence matches on both sides, the CategoryListInfo values are
     * equal or both null, and the action ids agree.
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
      ActionClassifiedFragmentToSongSheetFragment that = (ActionClassifiedFragmentToSongSheetFragment) object;
      if (arguments.containsKey("categoryListInfo") != that.arguments.containsKey("categoryListInfo")) {
        return false;
      }
      if (getCategoryListInfo() != null ? !getCategoryListInfo().equals(that.getCategoryListInfo()) : that.getCategoryListInfo() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Starts from 1 and folds in, with multiplier 31, the categoryListInfo hash (0 for null) and
     * then the action id, which are the same fields that equals compares.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getCategoryListInfo() != null ? getCategoryListInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionClassifiedFragmentToSongSheetFragment(actionId=" + getActionId() + "){"
          + "categoryListInfo=" + getCategoryListInfo()
          + "}";
    }
  }
}
