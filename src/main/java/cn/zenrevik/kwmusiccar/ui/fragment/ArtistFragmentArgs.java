/*
 * Navigation argument holder for a screen that needs one ArtistCategoryInfo under the lowercase
 * key "artistcategory". Instances come only from fromBundle, because the constructor is private
 * and the Builder has no members. fromBundle checks that the key exists and that its value is not
 * null before storing it. The getter, equals, hashCode and toString all work on that single stored
 * value.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

import java.io.Serializable;
import java.util.HashMap;

public class ArtistFragmentArgs implements NavArgs {
    /**
     * Keyed by the exact bundle key "artistcategory"; the lowercase spelling must match whatever
     * the caller put into the bundle.
     */
    private final HashMap arguments = new HashMap();

    private ArtistFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static ArtistFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ArtistFragmentArgs __result = new ArtistFragmentArgs();
        // Setting the class loader lets the bundle rebuild an ArtistCategoryInfo parcel when get
        // is called.
        bundle.setClassLoader(ArtistFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("artistcategory")) {
            // Decided by ArtistCategoryInfo's type alone: a type implementing neither interface
            // makes this method throw UnsupportedOperationException on every call.
            if (Parcelable.class.isAssignableFrom(ArtistCategoryInfo.class) || Serializable.class.isAssignableFrom(ArtistCategoryInfo.class)) {
                ArtistCategoryInfo artistCategory = (ArtistCategoryInfo) bundle.get("artistcategory");
                if (artistCategory == null) {
                    // Presence alone is not enough; an explicitly stored null is rejected too.
                    throw new IllegalArgumentException("Argument \"artistcategory\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("artistcategory", artistCategory);
            } else {
                throw new UnsupportedOperationException(ArtistCategoryInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // A missing key has no fallback value, so the caller must always supply one.
            throw new IllegalArgumentException("Required argument \"artistcategory\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public static class Builder {
    }

    @NonNull
    public ArtistCategoryInfo getArtistCategory() {
        // Returns the value checked by fromBundle, so it is non-null for any instance built there.
        return (ArtistCategoryInfo) arguments.get("artistcategory");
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
        ArtistFragmentArgs that = (ArtistFragmentArgs) object;
        // Comparing key presence first keeps a missing argument apart from one stored as null.
        if (arguments.containsKey("artistcategory") != that.arguments.containsKey("artistcategory")) {
            return false;
        }
        if (getArtistCategory() != null ? !getArtistCategory().equals(that.getArtistCategory()) : that.getArtistCategory() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starting from 1, a category whose hash is h gives 31 + h, and a null category gives 31.
        result = 31 * result + (getArtistCategory() != null ? getArtistCategory().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ArtistFragmentArgs{" +
                "artistcategory=" + getArtistCategory() +
                "}";
    }
}
