/*
 * Builds navigation requests for two moves: one to a music list carrying type, pos, title,
 * keyPageName and keyPagePath, and one to a path list carrying a path in place of pos. Static
 * factories pass the arguments to private constructors, which check them and store them in a
 * HashMap keyed by argument name. A caller reads getActionId for the navigation action and
 * getArguments for a Bundle whose keys equal those map keys, so the receiving side must read the
 * same names. equals, hashCode and toString all work from the same map plus the action id.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class LocalHomeFragmentDirections {
  /**
   * Private so the class is never instantiated; it only groups the static factories and the
   * request types.
   */
  private LocalHomeFragmentDirections() {
  }

  /**
   * Returns a request for R.id.action_localHomeFragment_to_musicListFragment; a null title,
   * keyPageName or keyPagePath throws IllegalArgumentException here, before any navigation starts.
   */
  @NonNull
  public static ActionLocalHomeFragmentToMusicListFragment actionLocalHomeFragmentToMusicListFragment(
      int type, int pos, @NonNull String title, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionLocalHomeFragmentToMusicListFragment(type, pos, title, keyPageName, keyPagePath);
  }

  /**
   * Same shape as the factory above, but the request carries a String path instead of an int pos
   * and targets R.id.action_mainFragment_to_pathListFragment.
   */
  @NonNull
  public static ActionMainFragmentToPathListFragment actionMainFragmentToPathListFragment(int type,
      @NonNull String path, @NonNull String title, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionMainFragmentToPathListFragment(type, path, title, keyPageName, keyPagePath);
  }

  public static class ActionMainFragmentToPathListFragment implements NavDirections {
    /**
     * Maps argument names to boxed values. Keys are written only in the constructor and never
     * removed, so every getter finds its key.
     */
    private final HashMap values = new HashMap();

    private ActionMainFragmentToPathListFragment(int type, @NonNull String path,
        @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // type is autoboxed to Integer with no range check; negative values and zero are stored as
      // given.
      values.put("type", type);
      // @NonNull is only an annotation, so the nulls are checked by hand. Checks run in the order
      // path, title, keyPageName, keyPagePath, so the first null one is the one named in the
      // exception.
      if (path == null) {
        throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.");
      } else {
        values.put("path", path);
      }
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      } else {
        values.put("title", title);
      }
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      } else {
        values.put("keyPageName", keyPageName);
      }
      if (keyPagePath == null) {
        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      } else {
        values.put("keyPagePath", keyPagePath);
      }
    }

    @NonNull
    public String getKeyPageName() {
      return (String) values.get("keyPageName");
    }

    @NonNull
    public SourceType getKeyPagePath() {
      return (SourceType) values.get("keyPagePath");
    }

    @NonNull
    public String getPath() {
      return (String) values.get("path");
    }

    @NonNull
    public String getTitle() {
      return (String) values.get("title");
    }

    @SuppressWarnings("unchecked")
    public int getType() {
      // Casting the Object to int unboxes through Integer; a missing key would give a
      // NullPointerException, but the constructor always stores type.
      return (int)values.get("type");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionMainFragmentToPathListFragment that = (ActionMainFragmentToPathListFragment) object;
      // For objects built by the constructor every key is present on both sides, so these
      // containsKey checks pass and the value comparisons below decide the result.
      if (values.containsKey("type") != that.values.containsKey("type")) {
        return false;
      }
      if (getType() != that.getType()) {
        return false;
      }
      if (values.containsKey("path") != that.values.containsKey("path")) {
        return false;
      }
      // Null-safe comparison: equal when both are null or when equals holds; the constructor rules
      // out null, so in practice it is plain String equality.
      if (getPath() != null ? !getPath().equals(that.getPath()) : that.getPath() != null) {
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
      // getActionId returns a constant, and the class check above has already matched the classes,
      // so this last check always holds at this point.
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Standard 31-multiplier hash over each argument in declaration order, then the action id.
      // For example, type 3 gives 31 * 1 + 3 = 34 before the path hash is added; int overflow
      // simply wraps, which does not matter for hashing.
      result = 31 * result + getType();
      result = 31 * result + (getPath() != null ? getPath().hashCode() : 0);
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToPathListFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", path=" + getPath()
          + ", title=" + getTitle()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_pathListFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, so a caller can change the returned Bundle without
      // affecting this request.
      Bundle __result = new Bundle();
      if (values.containsKey("type")) {
        int type = (int) values.get("type");
        __result.putInt("type", type);
      }
      if (values.containsKey("path")) {
        String path = (String) values.get("path");
        __result.putString("path", path);
      }
      if (values.containsKey("title")) {
        String title = (String) values.get("title");
        __result.putString("title", title);
      }
      if (values.containsKey("keyPageName")) {
        String keyPageName = (String) values.get("keyPageName");
        __result.putString("keyPageName", keyPageName);
      }
      if (values.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) values.get("keyPagePath");
        // Parcelable is tried before Serializable. The null branch cannot be reached here because
        // the constructor rejects a null keyPagePath. If SourceType implements neither interface,
        // the error appears only when the Bundle is built, not at construction.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __result.putParcelable("keyPagePath", Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __result.putSerializable("keyPagePath", Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(SourceType.class.getName() +" must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }
  }

  public static class ActionLocalHomeFragmentToMusicListFragment implements NavDirections {
    private final HashMap values = new HashMap();

    /**
     * Both ints go into the map without checks; only the three object arguments are tested for
     * null.
     */
    private ActionLocalHomeFragmentToMusicListFragment(int type, int pos, @NonNull String title,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      values.put("type", type);
      values.put("pos", pos);
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      } else {
        values.put("title", title);
      }
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      } else {
        values.put("keyPageName", keyPageName);
      }
      if (keyPagePath == null) {
        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      } else {
        values.put("keyPagePath", keyPagePath);
      }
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

    @SuppressWarnings("unchecked")
    public int getType() {
      return (int)values.get("type");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionLocalHomeFragmentToMusicListFragment that = (ActionLocalHomeFragmentToMusicListFragment) object;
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
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Worked example: type 1 and pos 2 give 31 * 1 + 1 = 32, then 32 * 31 + 2 = 994, before the
      // title, keyPageName, keyPagePath and action id hashes are folded in the same way.
      result = 31 * result + getType();
      result = 31 * result + getPos();
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLocalHomeFragmentToMusicListFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", pos=" + getPos()
          + ", title=" + getTitle()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_localHomeFragment_to_musicListFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // Writes type, pos, title, keyPageName and keyPagePath under their own names. These are the
      // keys LocalMusicListFragmentArgs.fromBundle requires, so a Bundle built here passes every
      // check there.
      Bundle __result = new Bundle();
      if (values.containsKey("type")) {
        int type = (int) values.get("type");
        __result.putInt("type", type);
      }
      if (values.containsKey("pos")) {
        int pos = (int) values.get("pos");
        __result.putInt("pos", pos);
      }
      if (values.containsKey("title")) {
        String title = (String) values.get("title");
        __result.putString("title", title);
      }
      if (values.containsKey("keyPageName")) {
        String keyPageName = (String) values.get("keyPageName");
        __result.putString("keyPageName", keyPageName);
      }
      if (values.containsKey("keyPagePath")) {
        // SourceType is stored as Parcelable if it implements it, otherwise as Serializable, and
        // it is read back through bundle.get on the receiving side.
        SourceType keyPagePath = (SourceType) values.get("keyPagePath");
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __result.putParcelable("keyPagePath", Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __result.putSerializable("keyPagePath", Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(SourceType.class.getName() +" must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }
  }

  public static class ActionLocalMusicListFragmentToBatchOperationFragment implements NavDirections {
    private HashMap values;

    @SuppressWarnings("unchecked")
    public int getPos() {
      return (int)values.get("pos");
    }

    @SuppressWarnings("unchecked")
    public int getType() {
      return (int)values.get("type");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionLocalMusicListFragmentToBatchOperationFragment that = (ActionLocalMusicListFragmentToBatchOperationFragment) object;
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
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getType();
      result = 31 * result + getPos();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLocalMusicListFragmentToBatchOperationFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", pos=" + getPos()
          + "}";
    }

    @Override
    public int getActionId() {
      // Same action id as the identically named request in LocalMusicListFragmentDirections.
      return R.id.action_localMusicListFragment_to_batchOperationFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (values.containsKey("type")) {
        int type = (int) values.get("type");
        __result.putInt("type", type);
      }
      if (values.containsKey("pos")) {
        int pos = (int) values.get("pos");
        __result.putInt("pos", pos);
      }
      return __result;
    }
  }
}
