/*
 * Navigation argument holder for a screen that needs one AlbumInfo under the key "album". The
 * constructor is private and the Builder is empty, so fromBundle is the only way to get an
 * instance. fromBundle refuses a bundle where the key is missing or the value is null. getAlbum
 * reads the value back, and equals, hashCode and toString are defined on that single value.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.io.Serializable;
import java.util.HashMap;

public class AlbumMusicFragmentArgs implements NavArgs {
    /**
     * Raw map from argument name to value; fromBundle puts the one "album" entry here, and nothing
     * changes it afterwards.
     */
    private final HashMap arguments = new HashMap();

    private AlbumMusicFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static AlbumMusicFragmentArgs fromBundle(@NonNull Bundle bundle) {
        AlbumMusicFragmentArgs __result = new AlbumMusicFragmentArgs();
        // The bundle gets this class's loader so that an AlbumInfo parcel can be rebuilt when the
        // value is read.
        bundle.setClassLoader(AlbumMusicFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("album")) {
            // This check depends only on AlbumInfo's declared type: if it implements neither
            // interface, every call takes the exception branch below.
            if (Parcelable.class.isAssignableFrom(AlbumInfo.class) || Serializable.class.isAssignableFrom(AlbumInfo.class)) {
                AlbumInfo album = (AlbumInfo) bundle.get("album");
                if (album == null) {
                    // A key that is present but holds null fails here, separately from a missing
                    // key, which fails in the outer else.
                    throw new IllegalArgumentException("Argument \"album\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("album", album);
            } else {
                throw new UnsupportedOperationException(AlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"album\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    /**
     * Holds no members, so it offers no way to build an instance.
     */
    public static class Builder {
    }

    @NonNull
    public AlbumInfo getAlbum() {
        return (AlbumInfo) arguments.get("album");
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
        AlbumMusicFragmentArgs that = (AlbumMusicFragmentArgs) object;
        // Key presence is compared before the values, because a missing key and a stored null
        // would both read as null from getAlbum.
        if (arguments.containsKey("album") != that.arguments.containsKey("album")) {
            return false;
        }
        if (getAlbum() != null ? !getAlbum().equals(that.getAlbum()) : that.getAlbum() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Seeded with 1, so an album whose hash is h gives 31 + h, and a null album gives 31.
        result = 31 * result + (getAlbum() != null ? getAlbum().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AlbumMusicFragmentArgs{" +
                "album=" + getAlbum() +
                "}";
    }
}
