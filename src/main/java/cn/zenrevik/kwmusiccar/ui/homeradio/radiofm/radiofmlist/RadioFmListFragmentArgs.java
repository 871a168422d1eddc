/*
 * Rebuilds the FM list screen's three required arguments (localFm, keyPageName, keyPagePath) from
 * a Bundle. fromBundle checks each one in that order and throws at the first that is missing or
 * null, so a Bundle lacking two of them reports only the earlier one. Each checked value is copied
 * into a private map, which the typed getters read. equals, hashCode and toString all work over
 * the same three values.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.kwmusiccar.ui.homeradio.LocalFmBean;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class RadioFmListFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  /**
   * Private, so fromBundle is the only way to get an instance, and any instance it returns holds
   * all three keys with non-null values.
   */
  private RadioFmListFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static RadioFmListFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RadioFmListFragmentArgs __result = new RadioFmListFragmentArgs();
    // Sets the class loader before reading, so Bundle.get can unmarshal the app's own Parcelable
    // or Serializable types such as LocalFmBean and SourceType.
    bundle.setClassLoader(RadioFmListFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("localFm")) {
      // Checks whether the type can be stored in a Bundle at all before reading it. If it cannot,
      // UnsupportedOperationException is thrown instead of a missing-argument error.
      if (Parcelable.class.isAssignableFrom(LocalFmBean.class) || Serializable.class.isAssignableFrom(LocalFmBean.class)) {
        // A stored value of a different type fails here with a ClassCastException.
        LocalFmBean localFm = (LocalFmBean) bundle.get("localFm");
        if (localFm == null) {
          throw new IllegalArgumentException("Argument \"localFm\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("localFm", localFm);
      } else {
        throw new UnsupportedOperationException(LocalFmBean.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"localFm\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("keyPageName")) {
      // Bundle.getString returns null when the key holds a non-String value, so a wrongly typed
      // value is reported by the non-null check below.
      String keyPageName = bundle.getString("keyPageName");
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("keyPageName", keyPageName);
    } else {
      throw new IllegalArgumentException("Required argument \"keyPageName\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("keyPagePath")) {
      if (Parcelable.class.isAssignableFrom(SourceType.class) || Serializable.class.isAssignableFrom(SourceType.class)) {
        SourceType keyPagePath = (SourceType) bundle.get("keyPagePath");
        if (keyPagePath == null) {
          throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("keyPagePath", keyPagePath);
      } else {
        throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"keyPagePath\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getKeyPageName() {
    // Never returns null for an instance built by fromBundle.
    return (String) arguments.get("keyPageName");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SourceType getKeyPagePath() {
    return (SourceType) arguments.get("keyPagePath");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public LocalFmBean getLocalFm() {
    return (LocalFmBean) arguments.get("localFm");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    RadioFmListFragmentArgs that = (RadioFmListFragmentArgs) object;
    // Each argument's presence is compared before its value. For two instances from fromBundle,
    // the presence checks always agree, so equality comes down to the three equals calls.
    if (arguments.containsKey("localFm") != that.arguments.containsKey("localFm")) {
      return false;
    }
    if (getLocalFm() != null ? !getLocalFm().equals(that.getLocalFm()) : that.getLocalFm() != null) {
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the three values in the order localFm, keyPageName, keyPagePath. For example, if all
    // three hashed to 0, the result would be ((1*31+0)*31+0)*31+0=29791.
    result = 31 * result + (getLocalFm() != null ? getLocalFm().hashCode() : 0);
    result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
    result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RadioFmListFragmentArgs{"
        + "localFm=" + getLocalFm()
        + ", keyPageName=" + getKeyPageName()
        + ", keyPagePath=" + getKeyPagePath()
        + "}";
  }

  /**
   * Declares no fields or methods.
   */
  public static class Builder {
  }
}
