/*
 * Reads and holds two required int navigation arguments, type and pos, for the batch operation
 * screen. fromBundle is the only way to create an instance, and it throws IllegalArgumentException
 * when either key is absent. The getters, equals, hashCode and toString then read the values map
 * it filled.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class BatchOperationFragmentArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private BatchOperationFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static BatchOperationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BatchOperationFragmentArgs __result = new BatchOperationFragmentArgs();
    bundle.setClassLoader(BatchOperationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("type")) {
      int type;
      // getInt is only reached after containsKey, so the 0 that getInt returns for a missing key
      // never stands in for a missing argument.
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
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getPos() {
    // The cast unboxes the stored Integer; fromBundle stores both keys on every instance it
    // returns.
    return (int) values.get("pos");
  }

  @SuppressWarnings("unchecked")
  public int getType() {
    return (int) values.get("type");
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    BatchOperationFragmentArgs that = (BatchOperationFragmentArgs) object;
    if (values.containsKey("type") != that.values.containsKey("type")) {
      return false;
    }
    // Compares the two primitive values only after checking that both instances hold the key.
    if (getType() != that.getType()) {
      return false;
    }
    if (values.containsKey("pos") != that.values.containsKey("pos")) {
      return false;
    }
    if (getPos() != that.getPos()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Combines type, then pos: type 2 and pos 5 give 31 * (31 + 2) + 5 = 1028.
    result = 31 * result + getType();
    result = 31 * result + getPos();
    return result;
  }

  @Override
  public String toString() {
    return "BatchOperationFragmentArgs{"
        + "type=" + getType()
        + ", pos=" + getPos()
        + "}";
  }

  public static class Builder {
  }
}
