package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds the three required navigation arguments for the song list detail screen. fromBundle checks
 * each argument in a fixed order and stores it by name in a map, and the typed getters cast the
 * values back out. equals, hashCode and toString compare, hash and print the same three values.
 */
public class VipSongListDetailFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name. Every instance built by fromBundle holds all three keys with
     * non-null values.
     */
    private final HashMap values = new HashMap();

    /**
     * Private, so fromBundle is the only way to get an instance.
     */
    private VipSongListDetailFragmentArgs() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static VipSongListDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        VipSongListDetailFragmentArgs __result = new VipSongListDetailFragmentArgs();
        // Sets the app's class loader so Parcelable or Serializable values such as SongListInfo
        // can be unmarshalled from the bundle.
        bundle.setClassLoader(VipSongListDetailFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("songlist")) {
            // A runtime type check. If SongListInfo were neither Parcelable nor Serializable, the
            // argument could not be read and UnsupportedOperationException is thrown.
            if (Parcelable.class.isAssignableFrom(SongListInfo.class) || Serializable.class.isAssignableFrom(SongListInfo.class)) {
                SongListInfo songlist = (SongListInfo) bundle.get("songlist");
                if (songlist == null) {
                    throw new IllegalArgumentException("Argument \"songlist\" is marked as non-null but was passed a null value.");
                }
                __result.values.put("songlist", songlist);
            } else {
                throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // Arguments are checked in the order songlist, keyPageName, keyPagePath. A bundle
            // missing all of them reports songlist first.
            throw new IllegalArgumentException("Required argument \"songlist\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("keyPageName")) {
            // getString yields null when the value is null or not a String, and both cases are
            // rejected below.
            String keyPageName = bundle.getString("keyPageName");
            if (keyPageName == null) {
                throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("keyPageName", keyPageName);
        } else {
            throw new IllegalArgumentException("Required argument \"keyPageName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("keyPagePath")) {
            if (Parcelable.class.isAssignableFrom(SourceType.class) || Serializable.class.isAssignableFrom(SourceType.class)) {
                SourceType keyPagePath = (SourceType) bundle.get("keyPagePath");
                if (keyPagePath == null) {
                    throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
                }
                __result.values.put("keyPagePath", keyPagePath);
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
        // Non-null for any instance from fromBundle, since every null was rejected there.
        return (String) values.get("keyPageName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceType getKeyPagePath() {
        return (SourceType) values.get("keyPagePath");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SongListInfo getSongList() {
        return (SongListInfo) values.get("songlist");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        VipSongListDetailFragmentArgs that = (VipSongListDetailFragmentArgs) object;
        // Checks that both sides have the key before comparing the values, so a missing key and a
        // null value are not treated as equal.
        if (values.containsKey("songlist") != that.values.containsKey("songlist")) {
            return false;
        }
        if (getSongList() != null ? !getSongList().equals(that.getSongList()) : that.getSongList() != null) {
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
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Hashes with the usual 31-multiplier scheme, and a null value adds 0. With hashes a, b
        // and c the result is 31*(31*(31+a)+b)+c.
        result = 31 * result + (getSongList() != null ? getSongList().hashCode() : 0);
        result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
        result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VipSongListDetailFragmentArgs{"
                + "songlist=" + getSongList()
                + ", keyPageName=" + getKeyPageName()
                + ", keyPagePath=" + getKeyPagePath()
                + "}";
    }

    public static class Builder {

        public Builder() {
        }
    }
}
