/*
 * Builds the navigation requests that leave the now-playing page: one to the MV page carrying a
 * KwMusic, and one to an artist's song page carrying an ArtistInfo. Each request class keeps its
 * single argument in a map under a fixed key and rejects null when it is built. It turns that map
 * into a Bundle only when the navigation framework calls getArguments, and a destination must read
 * the same key and match the action id. Instances come only from the two static factories, and
 * equals and hashCode cover the argument and the action id, so two requests for the same item
 * compare equal.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;

import java.io.Serializable;
import java.util.HashMap;

public class NowPlayingFragmentDirections {
  private NowPlayingFragmentDirections() {
  }

  @NonNull
  public static ActionNowPlayingFragmentToMvFragment toMvFragment(@NonNull KwMusic kwmusic) {
    return new ActionNowPlayingFragmentToMvFragment(kwmusic);
  }

  @NonNull
  public static ActionNowPlyFrgToArtistMusicFragment toArtistMusicFragment(
      @NonNull ArtistInfo artistInfo) {
    return new ActionNowPlyFrgToArtistMusicFragment(artistInfo);
  }

  public static class ActionNowPlayingFragmentToMvFragment implements NavDirections {
    /**
     * Raw map keyed by argument name that holds only the one key put in the constructor.
     * getArguments, getKwmusic and equals all read it by the same literal key, so renaming the key
     * in one place alone makes the getter return null.
     */
    private final HashMap arguments = new HashMap();

    private ActionNowPlayingFragmentToMvFragment(@NonNull KwMusic kwmusic) {
      if (kwmusic == null) {
        throw new IllegalArgumentException("Argument \"kwmusic\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("kwmusic", kwmusic);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("kwmusic")) {
        KwMusic kwmusic = (KwMusic) arguments.get("kwmusic");
        // Chooses the Bundle method by the declared class, not the runtime object: Parcelable
        // wins, Serializable is the fallback, and any other type throws here, when the navigation
        // is performed rather than when the request is built. A null value would take the
        // Parcelable branch, since it needs no type check.
        if (Parcelable.class.isAssignableFrom(KwMusic.class) || kwmusic == null) {
          __outBundle.putParcelable("kwmusic", Parcelable.class.cast(kwmusic));
        } else if (Serializable.class.isAssignableFrom(KwMusic.class)) {
          __outBundle.putSerializable("kwmusic", Serializable.class.cast(kwmusic));
        } else {
          throw new UnsupportedOperationException(KwMusic.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_nowPlayingFragment_to_mvFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public KwMusic getKwmusic() {
      return (KwMusic) arguments.get("kwmusic");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNowPlayingFragmentToMvFragment that = (ActionNowPlayingFragmentToMvFragment) object;
      if (arguments.containsKey("kwmusic") != that.arguments.containsKey("kwmusic")) {
        return false;
      }
      // Null-safe comparison of the values; the containsKey check above tells a missing key apart
      // from a key stored with null.
      if (getKwmusic() != null ? !getKwmusic().equals(that.getKwmusic()) : that.getKwmusic() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With an argument hash of 5 and an action id of 7: 31*1+5 = 36, then 36*31+7 = 1123. Equal
      // requests give equal results because this reads the same two values that equals compares.
      result = 31 * result + (getKwmusic() != null ? getKwmusic().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNowPlayingFragmentToMvFragment(actionId=" + getActionId() + "){"
          + "kwmusic=" + getKwmusic()
          + "}";
    }
  }

  public static class ActionNowPlyFrgToArtistMusicFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionNowPlyFrgToArtistMusicFragment(@NonNull ArtistInfo artistInfo) {
      if (artistInfo == null) {
        throw new IllegalArgumentException("Argument \"artistInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("artistInfo", artistInfo);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("artistInfo")) {
        ArtistInfo artistInfo = (ArtistInfo) arguments.get("artistInfo");
        // Same choice as in the MV request: Parcelable first, then Serializable, otherwise an
        // exception thrown at navigation time.
        if (Parcelable.class.isAssignableFrom(ArtistInfo.class) || artistInfo == null) {
          __outBundle.putParcelable("artistInfo", Parcelable.class.cast(artistInfo));
        } else if (Serializable.class.isAssignableFrom(ArtistInfo.class)) {
          __outBundle.putSerializable("artistInfo", Serializable.class.cast(artistInfo));
        } else {
          throw new UnsupportedOperationException(ArtistInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_nowPlyFrg_to_artistMusicFragment;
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
      ActionNowPlyFrgToArtistMusicFragment that = (ActionNowPlyFrgToArtistMusicFragment) object;
      if (arguments.containsKey("artistInfo") != that.arguments.containsKey("artistInfo")) {
        return false;
      }
      if (getArtistInfo() != null ? !getArtistInfo().equals(that.getArtistInfo()) : that.getArtistInfo() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getArtistInfo() != null ? getArtistInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNowPlyFrgToArtistMusicFragment(actionId=" + getActionId() + "){"
          + "artistInfo=" + getArtistInfo()
          + "}";
    }
  }
}
