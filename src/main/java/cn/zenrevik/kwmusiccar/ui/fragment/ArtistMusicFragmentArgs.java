/*
 * Reads and holds the navigation arguments for the artist music screen, whose one required
 * argument is artistInfo. The constructor is private, so fromBundle is the only way to build an
 * instance. fromBundle copies the value into the values map, which getArtistInfo, equals, hashCode
 * and toString all read.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.ArtistInfo;

import java.io.Serializable;
import java.util.HashMap;

public class ArtistMusicFragmentArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private ArtistMusicFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ArtistMusicFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ArtistMusicFragmentArgs __result = new ArtistMusicFragmentArgs();
    // Setting the class loader lets the bundle rebuild the ArtistInfo it carries in parcelled or
    // serialized form.
    bundle.setClassLoader(ArtistMusicFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("artistInfo")) {
      // Only a Parcelable or Serializable ArtistInfo can travel in a bundle; otherwise this throws
      // UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(ArtistInfo.class) || Serializable.class.isAssignableFrom(ArtistInfo.class)) {
        ArtistInfo artistInfo = (ArtistInfo) bundle.get("artistInfo");
        // A key that is present but holds null is rejected, just as a missing key is below, so
        // getArtistInfo never returns null for an instance built here.
        if (artistInfo == null) {
          throw new IllegalArgumentException("Argument \"artistInfo\" is marked as non-null but was passed a null value.");
        }
        __result.values.put("artistInfo", artistInfo);
      } else {
        throw new UnsupportedOperationException(ArtistInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"artistInfo\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ArtistInfo getArtistInfo() {
    return (ArtistInfo) values.get("artistInfo");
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
    ArtistMusicFragmentArgs that = (ArtistMusicFragmentArgs) object;
    // Two instances are equal only when both hold artistInfo or neither does, and the values they
    // hold are equal.
    if (values.containsKey("artistInfo") != that.values.containsKey("artistInfo")) {
      return false;
    }
    if (getArtistInfo() != null ? !getArtistInfo().equals(that.getArtistInfo()) : that.getArtistInfo() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The result is 31 plus the hash of artistInfo, or just 31 when it is null.
    result = 31 * result + (getArtistInfo() != null ? getArtistInfo().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ArtistMusicFragmentArgs{"
        + "artistInfo=" + getArtistInfo()
        + "}";
  }

  public static class Builder {
  }
}
