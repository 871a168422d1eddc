/*
 * Holds the typed navigation arguments for the billboard detail screen, read from a Bundle.
 * fromBundle checks that the required, non-null "billboardInfo" entry is present and stores it in
 * a private map. getBillboardInfo, equals, hashCode and toString all read that one entry.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.BillboardInfo;

import java.io.Serializable;
import java.util.HashMap;

public class BillBoardDetailFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private BillBoardDetailFragmentArgs() {
  }

  /**
   * Throws IllegalArgumentException when the key is missing or its value is null, and
   * UnsupportedOperationException when BillboardInfo is neither Parcelable nor Serializable;
   * otherwise the value is stored under the same key.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public static BillBoardDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BillBoardDetailFragmentArgs __result = new BillBoardDetailFragmentArgs();
    // Sets this class's loader on the Bundle so the stored BillboardInfo object can be rebuilt
    // when it is read.
    bundle.setClassLoader(BillBoardDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("billboardInfo")) {
      if (!Parcelable.class.isAssignableFrom(BillboardInfo.class) && 
          !Serializable.class.isAssignableFrom(BillboardInfo.class)) {
        throw new UnsupportedOperationException(BillboardInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      BillboardInfo billboardInfo = (BillboardInfo) bundle.get("billboardInfo");
      if (billboardInfo == null) {
        throw new IllegalArgumentException("Argument \"billboardInfo\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("billboardInfo", billboardInfo);
    } else {
      throw new IllegalArgumentException("Required argument \"billboardInfo\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public BillboardInfo getBillboardInfo() {
    return (BillboardInfo) arguments.get("billboardInfo");
  }

  /**
   * Two instances are equal when both have the key or both lack it, and their BillboardInfo values
   * are equal or both null.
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
    BillBoardDetailFragmentArgs that = (BillBoardDetailFragmentArgs) object;
    if (arguments.containsKey("billboardInfo") != that.arguments.containsKey("billboardInfo")) {
      return false;
    }
    if (getBillboardInfo() != null ? !getBillboardInfo().equals(that.getBillboardInfo()) : that.getBillboardInfo() != null) {
      return false;
    }
    return true;
  }

  /**
   * Starts from 1 and folds in only the BillboardInfo hash, or 0 for null, so instances that
   * equals treats as the same get the same hash.
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getBillboardInfo() != null ? getBillboardInfo().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BillBoardDetailFragmentArgs{"
        + "billboardInfo=" + getBillboardInfo()
        + "}";
  }

  public static class Builder {
  }
}
