/*
 * Builds the navigation action R.id.action_homeVinylFragment_to_vinylMusicFragment, carrying a
 * VinylAlbumInfo, a page name and a SourceType. The static factory hands the three values to a
 * private constructor that rejects nulls. getArguments later packs them into a Bundle under the
 * same names, choosing putParcelable or putSerializable by each value's class. equals and hashCode
 * take the action id into account along with the three values.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class VinylFragmentDirections {
    /**
     * Private because the class only holds the static factory and the nested action type.
     */
    private VinylFragmentDirections() {
    }

    /**
     * The only way to create the action; each argument must be non-null or the constructor throws
     * IllegalArgumentException.
     */
    @NonNull
    public static ActionHomeVinylFragmentToVinylMusicFragment actionHomeVinylFragmentToVinylMusicFragment(
            @NonNull VinylAlbumInfo vinylItem, @NonNull String keyPageName,
            @NonNull SourceType keyPagePath) {
        return new ActionHomeVinylFragmentToVinylMusicFragment(vinylItem, keyPageName, keyPagePath);
    }

    public static class ActionHomeVinylFragmentToVinylMusicFragment implements NavDirections {
        /**
         * Maps argument names to values; getArguments reuses these names as Bundle keys, so the
         * receiving screen must read the same keys.
         */
        private final HashMap values = new HashMap();

        private ActionHomeVinylFragmentToVinylMusicFragment(@NonNull VinylAlbumInfo vinylItem,
                                                            @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
            // Checks run in the order vinylItem, keyPageName, keyPagePath, each value stored right
            // after its check. The first null stops construction with that argument's name in the
            // message.
            if (vinylItem == null) {
                throw new IllegalArgumentException("Argument \"vinylItem\" is marked as non-null but was passed a null value.");
            }
            values.put("vinylItem", vinylItem);
            if (keyPageName == null) {
                throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
            }
            values.put("keyPageName", keyPageName);
            if (keyPagePath == null) {
                throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
            }
            values.put("keyPagePath", keyPagePath);
        }

        @NonNull
        public String getKeyPageName() {
            return (String) values.get("keyPageName");
        }

        @NonNull
        public SourceType getKeyPagePath() {
            return (SourceType) values.get("keyPagePath");
        }

        @NonNull
        public VinylAlbumInfo getVinylItem() {
            return (VinylAlbumInfo) values.get("vinylItem");
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;

            ActionHomeVinylFragmentToVinylMusicFragment that = (ActionHomeVinylFragmentToVinylMusicFragment) object;
            if (values.containsKey("vinylItem") != that.values.containsKey("vinylItem")) {
                return false;
            }
            if (getVinylItem() != null ? !getVinylItem().equals(that.getVinylItem()) : that.getVinylItem() != null) {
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
            // Also compares the action id; since getActionId returns a constant, two instances of
            // this class differ only by their three values.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int getActionId() {
            return R.id.action_homeVinylFragment_to_vinylMusicFragment;
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            // Builds a new Bundle on each call, so a caller that changes the returned Bundle does
            // not affect this action or later calls.
            Bundle __outBundle = new Bundle();
            if (values.containsKey("vinylItem")) {
                VinylAlbumInfo vinylItem = (VinylAlbumInfo) values.get("vinylItem");
                // Parcelable is chosen first when VinylAlbumInfo implements it, then Serializable.
                // A class that is neither throws UnsupportedOperationException when the arguments
                // are requested, not when the action is created.
                if (Parcelable.class.isAssignableFrom(VinylAlbumInfo.class) || vinylItem == null) {
                    __outBundle.putParcelable("vinylItem", (Parcelable) Parcelable.class.cast(vinylItem));
                } else if (Serializable.class.isAssignableFrom(VinylAlbumInfo.class)) {
                    __outBundle.putSerializable("vinylItem", (Serializable) Serializable.class.cast(vinylItem));
                } else {
                    throw new UnsupportedOperationException(VinylAlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (values.containsKey("keyPageName")) {
                String keyPageName = (String) values.get("keyPageName");
                // Strings go straight in with putString and need no type check.
                __outBundle.putString("keyPageName", keyPageName);
            }
            if (values.containsKey("keyPagePath")) {
                SourceType keyPagePath = (SourceType) values.get("keyPagePath");
                // Same choice as for vinylItem: Parcelable first, then Serializable, else
                // UnsupportedOperationException.
                if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
                    __outBundle.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
                } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
                    __outBundle.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
                } else {
                    throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outBundle;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Same scheme as the argument hashes with one more step for the action id: (((31 + v)
            // * 31 + n) * 31 + p) * 31 + id, where null counts as 0.
            result = 31 * result + (getVinylItem() != null ? getVinylItem().hashCode() : 0);
            result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
            result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Puts the numeric action id first, then each argument through its own toString.
            return "ActionHomeVinylFragmentToVinylMusicFragment(actionId=" + getActionId() + "){" +
                    "vinylItem=" + getVinylItem() +
                    ", keyPageName=" + getKeyPageName() +
                    ", keyPagePath=" + getKeyPagePath() +
                    "}";
        }
    }
}
