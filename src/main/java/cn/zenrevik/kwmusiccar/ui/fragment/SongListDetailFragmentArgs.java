/*
 * Rebuilds the song-list detail screen's three required navigation arguments from a Bundle: a
 * SongListInfo, a page-name string and a SourceType. It then exposes them through typed getters.
 * fromBundle is the only way to get an instance, since the constructor is private. It checks each
 * key in turn and fills a private map that the getters, equals, hashCode and toString all read.
 * The keys it reads are the same three that SongSheetFragmentDirections writes, so a Bundle built
 * there round-trips here.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class SongListDetailFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. fromBundle either stores all three entries as non-null values or
   * throws, so every instance holds exactly "songlist", "keyPageName" and "keyPagePath".
   */
  private final HashMap arguments = new HashMap();

  private SongListDetailFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SongListDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SongListDetailFragmentArgs __result = new SongListDetailFragmentArgs();
    // The class loader is set before any value is read so that app classes such as SongListInfo
    // and SourceType can be unmarshalled from the Bundle.
    bundle.setClassLoader(SongListDetailFragmentArgs.class.getClassLoader());
    // Keys are checked in a fixed order, so when several are missing the exception names
    // "songlist" first. A key that is present but maps to null is rejected just like a missing
    // one.
    if (bundle.containsKey("songlist")) {
      // This type test depends only on how SongListInfo is declared, so it gives the same outcome
      // on every call.
      if (Parcelable.class.isAssignableFrom(SongListInfo.class) || Serializable.class.isAssignableFrom(SongListInfo.class)) {
        SongListInfo songlist = (SongListInfo) bundle.get("songlist");
        if (songlist == null) {
          throw new IllegalArgumentException("Argument \"songlist\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("songlist", songlist);
      } else {
        throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"songlist\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("keyPageName")) {
      // getString returns null both for a stored null and for a value of another type, so either
      // case ends in the exception below.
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

  @NonNull
  public String getKeyPageName() {
    return (String) arguments.get("keyPageName");
  }

  @NonNull
  public SourceType getKeyPagePath() {
    return (SourceType) arguments.get("keyPagePath");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SongListInfo getSonglist() {
    return (SongListInfo) arguments.get("songlist");
  }

  @SuppressWarnings("RedundantIfStatement")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }

    SongListDetailFragmentArgs that = (SongListDetailFragmentArgs) object;

    // Every instance comes from fromBundle, so both sides hold all three keys with non-null
    // values. The key checks and null branches still keep the comparison defined for any pair.
    if (arguments.containsKey("songlist") != that.arguments.containsKey("songlist")) {
      return false;
    }
    if (getSonglist() != null ? !getSonglist().equals(that.getSonglist()) : that.getSonglist() != null) {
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
    // Combines the three field hashes in the same order that equals compares them. With all three
    // hashes 0 the result is ((31*1+0)*31+0)*31+0 = 29791.
    int result = 1;
    result = 31 * result + (getSonglist() != null ? getSonglist().hashCode() : 0);
    result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
    result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SongListDetailFragmentArgs{"
        + "songlist=" + getSonglist()
        + ", keyPageName=" + getKeyPageName()
        + ", keyPagePath=" + getKeyPagePath()
        + "}";
  }

  /**
   * Builder has no fields or setters, so fromBundle stays the only source of instances.
   */
  public static class Builder {
    public Builder() {
    }
  }
}
