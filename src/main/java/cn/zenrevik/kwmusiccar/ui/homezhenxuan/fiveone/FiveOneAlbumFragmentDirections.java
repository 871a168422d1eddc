/*
 * Builds the navigation action that carries an album, a page name and a source type from the album
 * fragment to the musics fragment. The static factory hands all three values to a private
 * constructor, which rejects nulls and stores them under fixed string keys in one map.
 * getArguments copies that map into a Bundle, choosing Parcelable or Serializable storage for each
 * type, and getActionId supplies the action resource; the typed getters, equals, hashCode and
 * toString all read back the same map.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class FiveOneAlbumFragmentDirections {

  /**
   * Private, so callers get actions only through the static factory.
   */
  private FiveOneAlbumFragmentDirections() {
  }

  @NonNull
  public static ActionFiveOneAlbumFragmentToFiveOneMusicsFragment toFiveOneMusicsFragment(
      @NonNull AlbumInfo album, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
    return new ActionFiveOneAlbumFragmentToFiveOneMusicsFragment(album, keyPageName, keyPagePath);
  }

  public static class ActionFiveOneAlbumFragmentToFiveOneMusicsFragment implements NavDirections {
    /**
     * Raw map read by every getter; its keys "album", "keyPageName" and "keyPagePath" are the same
     * names getArguments writes into the Bundle.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionFiveOneAlbumFragmentToFiveOneMusicsFragment(@NonNull AlbumInfo album,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // Each value is checked before it is stored, so a null in any position throws
      // IllegalArgumentException and no action is built; the NonNull annotations alone do not stop
      // a null at runtime.
      if (album == null) {
        throw new IllegalArgumentException("Argument \"album\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("album", album);
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("keyPageName", keyPageName);
      if (keyPagePath == null) {
        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("keyPagePath", keyPagePath);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("album")) {
        AlbumInfo album = (AlbumInfo) arguments.get("album");
        // The check runs on the class, not the instance, so the branch is fixed per type; a null
        // album still takes putParcelable and stores null under the key.
        if (Parcelable.class.isAssignableFrom(AlbumInfo.class) || album == null) {
          __result.putParcelable("album", Parcelable.class.cast(album));
        } else if (Serializable.class.isAssignableFrom(AlbumInfo.class)) {
          __result.putSerializable("album", Serializable.class.cast(album));
        } else {
          // Reached only when the class is neither Parcelable nor Serializable, so the failure
          // shows when the Bundle is built rather than at construction.
          throw new UnsupportedOperationException(AlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        __result.putString("keyPageName", keyPageName);
      }
      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // Same choice as for the album; if SourceType is an enum it takes the Serializable branch,
        // since every Java enum is Serializable.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __result.putParcelable("keyPagePath", Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __result.putSerializable("keyPagePath", Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_fiveOneAlbumFragment_to_fiveOneMusicsFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public AlbumInfo getAlbum() {
      return (AlbumInfo) arguments.get("album");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getKeyPageName() {
      return (String) arguments.get("keyPageName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceType getKeyPagePath() {
      return (SourceType) arguments.get("keyPagePath");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionFiveOneAlbumFragmentToFiveOneMusicsFragment that = (ActionFiveOneAlbumFragmentToFiveOneMusicsFragment) object;
      // Presence of each key is compared before its value, so an action lacking a key never equals
      // one that holds that key with a null value.
      if (arguments.containsKey("album") != that.arguments.containsKey("album")) {
        return false;
      }
      if (getAlbum() != null ? !getAlbum().equals(that.getAlbum()) : that.getAlbum() != null) {
        return false;
      }
      if (arguments.containsKey("keyPageName") != that.arguments.containsKey("keyPageName")) {
        return false;
      }
      if (getKeyPageName() != null ? !getKeyPageName().equals(that.getKeyPageName()) : that.getKeyPageName() != null) {
        return false;
      }
      if (arguments.containsKey("keyPagePath") != that.arguments.containsKey("keyPagePath")) {
        return false;
      }
      if (getKeyPagePath() != null ? !getKeyPagePath().equals(that.getKeyPagePath()) : that.getKeyPagePath() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the three values and the action id with the multiplier 31, in the order equals
      // compares them, so equal actions hash alike and a null value adds 0; with all three null
      // and an action id of 5, result goes 1, 31, 961, 29791, then 923521 plus 5 gives 923526.
      result = 31 * result + (getAlbum() != null ? getAlbum().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Each argument is printed through string concatenation, so a null value shows as the text
      // null.
      return "ActionFiveOneAlbumFragmentToFiveOneMusicsFragment(actionId=" + getActionId() + "){"
          + "album=" + getAlbum()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }
}
