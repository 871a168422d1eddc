/*
 * Builds the navigation action that carries an int type and pos to the batch operation
 * destination. The constructor stores both values in a map, and getArguments copies them into a
 * Bundle as ints. equals and hashCode compare the two values together with the action id.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.kwmusiccar.R;

import java.util.HashMap;

public class DownloadManageFragmentDirections {
  private DownloadManageFragmentDirections() {
  }

  @NonNull
  public static ActionLocalMusicListFragmentToBatchOperationFragment actionToBatchOperation(
      int type, int pos) {
    return new ActionLocalMusicListFragmentToBatchOperationFragment(type, pos);
  }

  public static class ActionLocalMusicListFragmentToBatchOperationFragment implements NavDirections {
    /**
     * A raw map holding boxed Integer values; the getters and getArguments unbox them back to int.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionLocalMusicListFragmentToBatchOperationFragment(int type, int pos) {
      this.arguments.put("type", type);
      this.arguments.put("pos", pos);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // Only keys present in the map are copied. Because the constructor stores both keys, the
      // Bundle always holds type and pos.
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("type")) {
        int type = (int) arguments.get("type");
        __outArguments.putInt("type", type);
      }
      if (arguments.containsKey("pos")) {
        int pos = (int) arguments.get("pos");
        __outArguments.putInt("pos", pos);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_localMusicListFragment_to_batchOperationFragment;
    }

    @SuppressWarnings("unchecked")
    public int getType() {
      return (int) arguments.get("type");
    }

    @SuppressWarnings("unchecked")
    public int getPos() {
      return (int) arguments.get("pos");
    }

    /**
     * Two actions are equal when they are the same class and match on key presence, type, pos and
     * action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionLocalMusicListFragmentToBatchOperationFragment that = (ActionLocalMusicListFragmentToBatchOperationFragment) object;
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != that.getType()) {
        return false;
      }
      if (arguments.containsKey("pos") != that.arguments.containsKey("pos")) {
        return false;
      }
      if (getPos() != that.getPos()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Example with type 12 and pos -1: 31*1 + 12 = 43, then 43*31 - 1 = 1332, then 1332*31 plus
      // the action id, which gives 41292 plus the id.
      int result = 1;
      result = 31 * result + (getType());
      result = 31 * result + (getPos());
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
  }
}
