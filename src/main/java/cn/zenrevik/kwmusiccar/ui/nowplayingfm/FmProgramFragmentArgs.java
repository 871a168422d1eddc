/*
 * Reads the program page's single required argument, an FMContent, back out of the Bundle the page
 * was opened with. fromBundle is the only way to get an instance, and it either returns one
 * holding a non-null FMContent under the fixed key or throws. So getFmContent on a returned
 * instance does not give null, and equals and hashCode cover only that value.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.fm.FMContent;

import java.io.Serializable;
import java.util.HashMap;

public class FmProgramFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private FmProgramFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static FmProgramFragmentArgs fromBundle(@NonNull Bundle bundle) {
    FmProgramFragmentArgs __result = new FmProgramFragmentArgs();
    // Sets this class's loader on the Bundle before reading, so that app-defined Parcelable or
    // Serializable classes stored in it can be rebuilt.
    bundle.setClassLoader(FmProgramFragmentArgs.class.getClassLoader());
    // There are three failures, each an exception: the key is absent, the declared type is neither
    // Parcelable nor Serializable, or the key is present with a null value.
    if (bundle.containsKey("fmContent")) {
      if (Parcelable.class.isAssignableFrom(FMContent.class) || Serializable.class.isAssignableFrom(FMContent.class)) {
        FMContent fmContent = (FMContent) bundle.get("fmContent");
        if (fmContent == null) {
          throw new IllegalArgumentException("Argument \"fmContent\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("fmContent", fmContent);
      } else {
        throw new UnsupportedOperationException(FMContent.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"fmContent\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public FMContent getFmContent() {
    return (FMContent) arguments.get("fmContent");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    FmProgramFragmentArgs that = (FmProgramFragmentArgs) object;
    if (arguments.containsKey("fmContent") != that.arguments.containsKey("fmContent")) {
      return false;
    }
    if (getFmContent() != null ? !getFmContent().equals(that.getFmContent()) : that.getFmContent() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getFmContent() != null ? getFmContent().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FmProgramFragmentArgs{"
        + "fmContent=" + getFmContent()
        + "}";
  }

  public static class Builder {
  }
}
