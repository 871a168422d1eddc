/*
 * Reads the fragment's three required navigation arguments out of a Bundle: an AlbumInfo, a page
 * name string and a SourceType. It then exposes them through typed getters. fromBundle is the only
 * way to get an instance, and it either stores all three non-null values or throws, so the getters
 * on a returned object never meet a missing key. equals, hashCode and toString all work over those
 * same three values.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class FiveOneMusicsFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; each getter casts its entry back to the declared type.
     */
    private final HashMap values = new HashMap();

    private FiveOneMusicsFragmentArgs() {
    }

    @NonNull
    public static FiveOneMusicsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        FiveOneMusicsFragmentArgs __outArgs = new FiveOneMusicsFragmentArgs();
        // Sets the class loader so the bundle can unmarshal AlbumInfo and SourceType, which are
        // app classes rather than framework ones.
        bundle.setClassLoader(FiveOneMusicsFragmentArgs.class.getClassLoader());
        // Arguments are checked in a fixed order, album, keyPageName, keyPagePath. The first one
        // that is missing or null throws IllegalArgumentException naming only that argument.
        if (bundle.containsKey("album")) {
            // Throws UnsupportedOperationException before reading the value if AlbumInfo is
            // neither Parcelable nor Serializable, since the bundle could not have carried it
            // otherwise.
            if (Parcelable.class.isAssignableFrom(AlbumInfo.class) || Serializable.class.isAssignableFrom(AlbumInfo.class)) {
                AlbumInfo album = (AlbumInfo) bundle.get("album");
                if (album == null) {
                    throw new IllegalArgumentException("Argument \"album\" is marked as non-null but was passed a null value.");
                } else {
                    __outArgs.values.put("album", album);
                }
            } else {
                throw new UnsupportedOperationException(AlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"album\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("keyPageName")) {
            String keyPageName = bundle.getString("keyPageName");
            if (keyPageName == null) {
                throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
            } else {
                __outArgs.values.put("keyPageName", keyPageName);
            }
        } else {
            throw new IllegalArgumentException("Required argument \"keyPageName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("keyPagePath")) {
            if (Parcelable.class.isAssignableFrom(SourceType.class) || Serializable.class.isAssignableFrom(SourceType.class)) {
                SourceType keyPagePath = (SourceType) bundle.get("keyPagePath");
                if (keyPagePath == null) {
                    throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
                } else {
                    __outArgs.values.put("keyPagePath", keyPagePath);
                }
            } else {
                throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"keyPagePath\" is missing and does not have an android:defaultValue");
        }
        return __outArgs;
    }

    @NonNull
    public AlbumInfo getAlbum() {
        return (AlbumInfo) values.get("album");
    }

    @NonNull
    public String getKeyPageName() {
        return (String) values.get("keyPageName");
    }

    @NonNull
    public SourceType getKeyPagePath() {
        return (SourceType) values.get("keyPagePath");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        FiveOneMusicsFragmentArgs that = (FiveOneMusicsFragmentArgs) object;
        // For each argument, presence in the map is compared before the value, so an instance
        // lacking a key never equals one that holds it.
        if (values.containsKey("album") != that.values.containsKey("album")) {
            return false;
        }
        if (getAlbum() != null ? !getAlbum().equals(that.getAlbum()) : that.getAlbum() != null) {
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
        // Combines the three hashes as ((31 + a) * 31 + n) * 31 + p, with null counting as 0; with
        // all three at 0 the result is 31 * 31 * 31 = 29791.
        int result = 1;
        result = 31 * result + (getAlbum() != null ? getAlbum().hashCode() : 0);
        result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
        result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FiveOneMusicsFragmentArgs{" +
                "album=" + getAlbum() +
                ", keyPageName=" + getKeyPageName() +
                ", keyPagePath=" + getKeyPagePath() +
                "}";
    }

    /**
     * Has no members; since the constructor is private, instances come only from fromBundle.
     */
    public static class Builder {
    }
}
