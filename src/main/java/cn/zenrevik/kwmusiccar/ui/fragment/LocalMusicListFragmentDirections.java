/*
 * Builds the navigation request from the local music list to the batch operation screen. The
 * static factory stores type and pos in a map, getActionId names the action, and getArguments
 * copies both values into a new Bundle under the keys type and pos. Both values are plain ints
 * with no null or range checks, so any pair is accepted; equals and hashCode combine them with the
 * action id.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.kwmusiccar.R;

import java.util.HashMap;

public class LocalMusicListFragmentDirections {
  /**
   * Private constructor so the class only groups the factory and the request type.
   */
  private LocalMusicListFragmentDirections() {
  }

  @NonNull
  public static ActionLocalMusicListFragmentToBatchOperationFragment actionLocalMusicListFragmentToBatchOperationFragment(
      int type, int pos) {
    // Accepts any ints, including negatives and zero; nothing here can throw.
    return new ActionLocalMusicListFragmentToBatchOperationFragment(type, pos);
  }

  public static class ActionLocalMusicListFragmentToBatchOperationFragment implements NavDirections {
    /**
     * Written once in the constructor; both keys are always present afterward.
     */
    private final HashMap values = new HashMap();

    private ActionLocalMusicListFragmentToBatchOperationFragment(int type, int pos) {
      values.put("type", type);
      values.put("pos", pos);
    }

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
      // Reached only for two requests of the same class, so the constant action ids always match.
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For example, type 1 and pos 2 give 31 * 1 + 1 = 32, then 32 * 31 + 2 = 994, before the
      // action id is folded in.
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
      return R.id.action_localMusicListFragment_to_batchOperationFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // Builds a new Bundle on each call, so changes a caller makes to it do not reach the stored
      // values.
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
