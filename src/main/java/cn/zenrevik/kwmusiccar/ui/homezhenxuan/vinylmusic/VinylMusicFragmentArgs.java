/*
 * Holds the three required navigation arguments for the vinyl music screen: the album item, a page
 * name and a page path of type SourceType. fromBundle reads them from a Bundle and fails on the
 * first one that is missing or null. It stores each under its bundle key in one map, and the
 * getters cast them back out. The constructor is private and Builder declares nothing, so
 * fromBundle is the only way to get an instance. equals, hashCode and toString all cover the same
 * three values.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class VinylMusicFragmentArgs implements NavArgs {
    /**
     * A raw map keyed by argument name. Only fromBundle writes to it, so a returned instance holds
     * all three keys with non-null values.
     */
    private final HashMap arguments = new HashMap();

    private VinylMusicFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static VinylMusicFragmentArgs fromBundle(@NonNull Bundle bundle) {
        VinylMusicFragmentArgs __result = new VinylMusicFragmentArgs();
        // Setting the loader lets the bundle unmarshal the app's own classes when get is called
        // below.
        bundle.setClassLoader(VinylMusicFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("vinylItem")) {
            // This tests the declared class, not the stored value, so the answer is the same on
            // every call. If the class is neither Parcelable nor Serializable, a present key still
            // throws UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(VinylAlbumInfo.class) || Serializable.class.isAssignableFrom(VinylAlbumInfo.class)) {
                // A stored value of another type fails this cast with ClassCastException.
                VinylAlbumInfo vinylItem = (VinylAlbumInfo) bundle.get("vinylItem");
                if (vinylItem == null) {
                    throw new IllegalArgumentException("Argument \"vinylItem\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("vinylItem", vinylItem);
            } else {
                throw new UnsupportedOperationException(VinylAlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"vinylItem\" is missing and does not have an android:defaultValue");
        }
        // The three checks run in order, so a bundle missing both keyPageName and keyPagePath
        // reports only keyPageName.
        if (bundle.containsKey("keyPageName")) {
            String keyPageName = bundle.getString("keyPageName");
            if (keyPageName == null) {
                throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("keyPageName", keyPageName);
        } else {
            throw new IllegalArgumentException("Required argument \"keyPageName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("keyPagePath")) {
            // Same pattern as vinylItem: the class check, then the non-null check, then the store.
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
        // These getters cast without checking. They are non-null because fromBundle rejected null
        // values before storing them.
        return (String) arguments.get("keyPageName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceType getKeyPagePath() {
        return (SourceType) arguments.get("keyPagePath");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public VinylAlbumInfo getVinylItem() {
        return (VinylAlbumInfo) arguments.get("vinylItem");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        VinylMusicFragmentArgs that = (VinylMusicFragmentArgs) object;
        // Each argument is compared first on whether its key is present, then on its value with a
        // null-safe equals.
        if (arguments.containsKey("vinylItem") != that.arguments.containsKey("vinylItem")) {
            return false;
        }
        if (getVinylItem() != null ? !getVinylItem().equals(that.getVinylItem()) : that.getVinylItem() != null) {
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
        // Hashes the same three values in the same order that equals compares them. With hashes
        // h1, h2 and h3 the result is 29791 + 961·h1 + 31·h2 + h3, with int overflow wrapping.
        result = 31 * result + (getVinylItem() != null ? getVinylItem().hashCode() : 0);
        result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
        result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Each value is rendered through its own toString.
        return "VinylMusicFragmentArgs{"
                + "vinylItem=" + getVinylItem()
                + ", keyPageName=" + getKeyPageName()
                + ", keyPagePath=" + getKeyPagePath()
                + "}";
    }

    public static class Builder {
    }
}
