/*
 * Builds the navigation action from the album screen to the artist music screen, carrying one
 * ArtistInfo under the key "artistInfo". The static factory is the only way to create the action,
 * and its constructor rejects null. getArguments copies the stored value into a fresh Bundle each
 * time, as a Parcelable or else as a Serializable, and getActionId names the navigation action.
 * Equality and hashing combine the argument with that action id.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccar.R;

import java.io.Serializable;
import java.util.HashMap;

public class AlbumMusicFragmentDirections {
    private AlbumMusicFragmentDirections() {
    }

    @NonNull
    public static ActionAlbumMUsicFragmentToArtistMusicFragment actionToArtistMusicFragment(@NonNull ArtistInfo artistInfo) {
        return new ActionAlbumMUsicFragmentToArtistMusicFragment(artistInfo);
    }

    public static class ActionAlbumMUsicFragmentToArtistMusicFragment implements NavDirections {
        /**
         * Filled only by the constructor, so "artistInfo" is always present and never null for any
         * instance.
         */
        private final HashMap arguments = new HashMap();

        private ActionAlbumMUsicFragmentToArtistMusicFragment(@NonNull ArtistInfo artistInfo) {
            if (artistInfo == null) {
                throw new IllegalArgumentException("Argument \"artistInfo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("artistInfo", artistInfo);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("artistInfo")) {
                ArtistInfo artistInfo = (ArtistInfo) arguments.get("artistInfo");
                // Parcelable is preferred when ArtistInfo implements it. The null case would also
                // go this way, but the constructor has already ruled null out.
                if (Parcelable.class.isAssignableFrom(ArtistInfo.class) || artistInfo == null) {
                    __result.putParcelable("artistInfo", (Parcelable) Parcelable.class.cast(artistInfo));
                } else if (Serializable.class.isAssignableFrom(ArtistInfo.class)) {
                    // Serializable is the fallback for a type that is not Parcelable; a type that
                    // is neither throws below.
                    __result.putSerializable("artistInfo", (Serializable) Serializable.class.cast(artistInfo));
                } else {
                    throw new UnsupportedOperationException(ArtistInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // A fixed resource id, the same for every instance of this action.
            return R.id.action_albumMUsicFragment_to_artistMusicFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ArtistInfo getArtistInfo() {
            return (ArtistInfo) arguments.get("artistInfo");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionAlbumMUsicFragmentToArtistMusicFragment that = (ActionAlbumMUsicFragmentToArtistMusicFragment) object;
            if (arguments.containsKey("artistInfo") != that.arguments.containsKey("artistInfo")) {
                return false;
            }
            if (getArtistInfo() != null ? !getArtistInfo().equals(that.getArtistInfo()) : that.getArtistInfo() != null) {
                return false;
            }
            // Both sides return the same constant here, so in practice equality rests on the
            // argument comparison above.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getArtistInfo() != null ? getArtistInfo().hashCode() : 0);
            // With an artist hash of h, the result is 31 * (31 + h) + the action id.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionAlbumMUsicFragmentToArtistMusicFragment(actionId=" + getActionId() + "){" +
                    "artistInfo=" + getArtistInfo() +
                    "}";
        }
    }
}
