/*
 * Describes the navigation action from the billboard screen to its detail screen. The nested
 * action returns a fixed action id and builds a Bundle from its private arguments map. It writes
 * "billboardInfo" as a Parcelable or a Serializable, depending on which interface BillboardInfo
 * implements. equals, hashCode and toString use that entry together with the action id.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.kwmusiccar.R;

import java.io.Serializable;
import java.util.HashMap;

public class BillBoardFragmentDirections {
  private BillBoardFragmentDirections() {
  }

  /**
   * Navigation action to the billboard detail screen; its arguments map starts empty in this
   * class.
   */
  public static class ActionBillBoardFragmentToBillBoardDetailFragment implements NavDirections {
    private HashMap arguments = new HashMap();

    /**
     * When the map has no entry, the Bundle comes back empty. When it has one, the Parcelable
     * branch is tried first and is also taken for a null value, so a null is written with
     * putParcelable. Serializable is the fallback, and a type that implements neither interface
     * makes the call throw.
     */
    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("billboardInfo")) {
        BillboardInfo billboardInfo = (BillboardInfo) arguments.get("billboardInfo");
        if (Parcelable.class.isAssignableFrom(BillboardInfo.class) || billboardInfo == null) {
          __result.putParcelable("billboardInfo", Parcelable.class.cast(billboardInfo));
        } else if (Serializable.class.isAssignableFrom(BillboardInfo.class)) {
          __result.putSerializable("billboardInfo", Serializable.class.cast(billboardInfo));
        } else {
          throw new UnsupportedOperationException(BillboardInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Navigation action resource id that this direction triggers; equals and hashCode also use
      // it.
      return R.id.action_billBoardFragment_to_billBoardDetailFragment;
    }

    /**
     * Reads the value straight from the map under the same "billboardInfo" key that getArguments
     * writes.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public BillboardInfo getBillboardInfo() {
      return (BillboardInfo) arguments.get("billboardInfo");
    }

    /**
     * Also compares action ids, so two actions are equal only when both the argument entry and the
     * id match.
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
      ActionBillBoardFragmentToBillBoardDetailFragment that = (ActionBillBoardFragmentToBillBoardDetailFragment) object;
      if (arguments.containsKey("billboardInfo") != that.arguments.containsKey("billboardInfo")) {
        return false;
      }
      if (getBillboardInfo() != null ? !getBillboardInfo().equals(that.getBillboardInfo()) : that.getBillboardInfo() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Starts from 1 and folds in, with multiplier 31, the argument's hash (0 for null) and then
     * the action id, which are the same fields that equals compares.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getBillboardInfo() != null ? getBillboardInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionBillBoardFragmentToBillBoardDetailFragment(actionId=" + getActionId() + "){"
          + "billboardInfo=" + getBillboardInfo()
          + "}";
    }
  }
}
