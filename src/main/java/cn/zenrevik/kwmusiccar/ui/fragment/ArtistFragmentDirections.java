/*
 * Holds the navigation action from the artist screen to the artist music screen. Each getArguments
 * call builds a new Bundle from the argument map, adding "artistInfo" only when the map has that
 * key. getActionId returns a fixed resource id. Equality and hashing combine the stored ArtistInfo
 * with that id. The outer class has a private constructor and serves only as the container for
 * this nested action.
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

public class ArtistFragmentDirections {
    private ArtistFragmentDirections() {
    }

    /**
     * Goes to the artist music screen with "artistInfo"; there is no constructor or factory here,
     * so arguments starts as an empty map.
     */
    public static class ActionArtistFragmentToArtistMusicFragment implements NavDirections {
        /**
         * Nothing in the shown code writes to this map, so it stays empty and the key check in
         * getArguments fails.
         */
        private HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // When the key is absent, as with the empty map, the method returns an empty Bundle
            // with no entry.
            if (arguments.containsKey("artistInfo")) {
                ArtistInfo artistInfo = (ArtistInfo) arguments.get("artistInfo");
                // A stored null would be written through putParcelable; otherwise the choice
                // between Parcelable and Serializable depends only on ArtistInfo's type.
                if (Parcelable.class.isAssignableFrom(ArtistInfo.class) || artistInfo == null) {
                    __result.putParcelable("artistInfo", (Parcelable) Parcelable.class.cast(artistInfo));
                } else if (Serializable.class.isAssignableFrom(ArtistInfo.class)) {
                    __result.putSerializable("artistInfo", (Serializable) Serializable.class.cast(artistInfo));
                } else {
                    throw new UnsupportedOperationException(ArtistInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_artistFragment_to_artistMusicFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ArtistInfo getArtistInfo() {
            // Returns whatever the map holds for "artistInfo", which is null when the key has
            // never been put.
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
            ActionArtistFragmentToArtistMusicFragment that = (ActionArtistFragmentToArtistMusicFragment) object;
            if (arguments.containsKey("artistInfo") != that.arguments.containsKey("artistInfo")) {
                return false;
            }
            if (getArtistInfo() != null ? !getArtistInfo().equals(that.getArtistInfo()) : that.getArtistInfo() != null) {
                return false;
            }
            // Both sides return the same constant, so this never decides the result between two
            // instances of this class.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getArtistInfo() != null ? getArtistInfo().hashCode() : 0);
            // With an empty map the argument term is 0, so the hash is 31 * 31 + the action id.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionArtistFragmentToArtistMusicFragment(actionId=" + getActionId() + "){" +
                    "artistInfo=" + getArtistInfo() +
                    "}";
        }
    }
}
