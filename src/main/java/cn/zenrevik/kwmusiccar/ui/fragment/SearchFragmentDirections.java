/*
 * Builds the navigation requests that leave the search screen for four destinations: an MV screen,
 * a song-list detail screen, an album screen and an artist screen. Each nested class implements
 * NavDirections by pairing a fixed action resource ID with a HashMap of named arguments.
 * getArguments copies that map into a new Bundle on each call. The two static factories check
 * their arguments for null before handing back a ready direction. Equality, hashing and toString
 * all read the same map through the getters, plus the action ID, so two directions with equal
 * arguments and the same action compare equal and hash alike.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class SearchFragmentDirections {
  /**
   * Private, so the outer class is never instantiated and serves only as a holder for the static
   * factories and nested direction types.
   */
  private SearchFragmentDirections() {
  }

  /**
   * Wraps the chosen music item in a direction for the MV action; a null item is rejected by the
   * constructor with IllegalArgumentException, not here.
   */
  @NonNull
  public static ActionSearchFragmentToMvFragment actionSearchFragmentToMvFragment(
      @NonNull KwMusic kwmusic) {
    return new ActionSearchFragmentToMvFragment(kwmusic);
  }

  /**
   * Arguments are passed through in the order songlist, page name, page path. The constructor
   * checks them in that same order, so the first null among them decides which
   * IllegalArgumentException message is thrown.
   */
  @NonNull
  public static ActionSearchFragmentToSongListDetailFragment actionSearchFragmentToSongListDetailFragment(
      @NonNull SongListInfo songlist, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionSearchFragmentToSongListDetailFragment(songlist, keyPageName, keyPagePath);
  }

  public static class ActionSearchFragmentToMvFragment implements NavDirections {
    /**
     * Raw map from argument name to value. The string keys must match those used in getArguments,
     * the getter and equals, because each of them looks values up by name.
     */
    private final HashMap arguments = new HashMap();

    private ActionSearchFragmentToMvFragment(@NonNull KwMusic kwmusic) {
      // The @NonNull annotation does not stop a null at runtime, so this check throws before a
      // null can reach the map.
      if (kwmusic == null) {
        throw new IllegalArgumentException("Argument \"kwmusic\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("kwmusic", kwmusic);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so changes a caller makes to the returned Bundle do
      // not alter this map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("kwmusic")) {
        KwMusic kwmusic = (KwMusic) arguments.get("kwmusic");
        // The class test picks the Bundle method. A Parcelable type, or a null value of any type,
        // goes through putParcelable. Otherwise a Serializable type goes through putSerializable,
        // and a type that is neither fails with UnsupportedOperationException. The test is on the
        // declared class, so it gives the same answer for every instance.
        if (Parcelable.class.isAssignableFrom(KwMusic.class) || kwmusic == null) {
          __result.putParcelable("kwmusic", Parcelable.class.cast(kwmusic));
        } else if (Serializable.class.isAssignableFrom(KwMusic.class)) {
          __result.putSerializable("kwmusic", Serializable.class.cast(kwmusic));
        } else {
          throw new UnsupportedOperationException(KwMusic.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Resource ID of the action from the search screen to the MV screen; equals and hashCode
      // both include it.
      return R.id.action_searchFragment_to_mvFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public KwMusic getKwmusic() {
      // Returns null only when the key is absent, which does not happen for instances built by the
      // constructor.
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
      ActionSearchFragmentToMvFragment that = (ActionSearchFragmentToMvFragment) object;
      // Key presence is compared first because the getter returns null both for a missing key and
      // for a key mapped to null.
      if (arguments.containsKey("kwmusic") != that.arguments.containsKey("kwmusic")) {
        return false;
      }
      // Null-safe value comparison: two nulls match, a null and a non-null differ, and otherwise
      // KwMusic.equals decides.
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
      // Standard 31-multiplier combination. With a kwmusic hash of 7 and an action ID of 100,
      // result goes 1, then 31 + 7 = 38, then 38 × 31 + 100 = 1278. Objects that equals treats as
      // equal share these fields, so they hash alike.
      result = 31 * result + (getKwmusic() != null ? getKwmusic().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchFragmentToMvFragment(actionId=" + getActionId() + "){"
          + "kwmusic=" + getKwmusic()
          + "}";
    }
  }

  public static class ActionSearchFragmentToSongListDetailFragment implements NavDirections {
    /**
     * After construction this map holds exactly three entries, under songlist, keyPageName and
     * keyPagePath.
     */
    private final HashMap arguments = new HashMap();

    private ActionSearchFragmentToSongListDetailFragment(@NonNull SongListInfo songlist,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // Each argument is checked just before it is stored. A null later in the list throws after
      // earlier entries were put, but the half-filled object never escapes because the constructor
      // does not complete.
      if (songlist == null) {
        throw new IllegalArgumentException("Argument \"songlist\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("songlist", songlist);
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("keyPageName", keyPageName);
      if (keyPagePath == null) {
        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("keyPagePath", keyPagePath);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("songlist")) {
        SongListInfo songlist = (SongListInfo) arguments.get("songlist");
        // Same Parcelable or Serializable choice as the MV action, applied to the song list here
        // and to the page path below. The page name is a String and goes straight through
        // putString.
        if (Parcelable.class.isAssignableFrom(SongListInfo.class) || songlist == null) {
          __result.putParcelable("songlist", Parcelable.class.cast(songlist));
        } else if (Serializable.class.isAssignableFrom(SongListInfo.class)) {
          __result.putSerializable("songlist", Serializable.class.cast(songlist));
        } else {
          throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        __result.putString("keyPageName", keyPageName);
      }
      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // If SourceType is an enum and not Parcelable, it takes the Serializable branch, because
        // every Java enum is Serializable.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __result.putParcelable("keyPagePath", Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __result.putSerializable("keyPagePath", Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_searchFragment_to_songListDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SongListInfo getSonglist() {
      return (SongListInfo) arguments.get("songlist");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getKeyPageName() {
      return (String) arguments.get("keyPageName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceType getKeyPagePath() {
      return (SourceType) arguments.get("keyPagePath");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSearchFragmentToSongListDetailFragment that = (ActionSearchFragmentToSongListDetailFragment) object;
      // Each of the three arguments is compared as key presence first, then as a null-safe value,
      // in the order the constructor stores them; the action ID is compared last.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the three values in the same order equals checks them, then the action ID. The int
      // arithmetic may overflow and wrap, which still leaves a usable hash.
      result = 31 * result + (getSonglist() != null ? getSonglist().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchFragmentToSongListDetailFragment(actionId=" + getActionId() + "){"
          + "songlist=" + getSonglist()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }

  /**
   * This class has no constructor or factory that fills arguments; the map starts empty.
   * Every method that reads the map relies on it being non-null.
   */
  public static class ActionSearchFragmentToAlbumMusicFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Writes the album only when its key is present, so with no entry the returned Bundle is
      // empty.
      if (arguments.containsKey("album")) {
        AlbumInfo album = (AlbumInfo) arguments.get("album");
        if (Parcelable.class.isAssignableFrom(AlbumInfo.class) || album == null) {
          __result.putParcelable("album", Parcelable.class.cast(album));
        } else if (Serializable.class.isAssignableFrom(AlbumInfo.class)) {
          __result.putSerializable("album", Serializable.class.cast(album));
        } else {
          throw new UnsupportedOperationException(AlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_searchFragment_to_albumMusicFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public AlbumInfo getAlbum() {
      // Returns whatever is stored under album, or null when that key is absent.
      return (AlbumInfo) arguments.get("album");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSearchFragmentToAlbumMusicFragment that = (ActionSearchFragmentToAlbumMusicFragment) object;
      // If both maps lack the key, both presence flags are false and both getters return null, so
      // two such instances compare equal whenever their action IDs match.
      if (arguments.containsKey("album") != that.arguments.containsKey("album")) {
        return false;
      }
      if (getAlbum() != null ? !getAlbum().equals(that.getAlbum()) : that.getAlbum() != null) {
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
      // A null album contributes 0. An instance with no entry therefore hashes to 31 × 31 + action
      // ID, that is 961 plus the ID.
      result = 31 * result + (getAlbum() != null ? getAlbum().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchFragmentToAlbumMusicFragment(actionId=" + getActionId() + "){"
          + "album=" + getAlbum()
          + "}";
    }
  }

  /**
   * Same shape as the album action, keyed by "artistInfo". The map likewise starts empty in
   * this class.
   */
  public static class ActionSearchFragmentToArtistMusicFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Reads the map under artistInfo and applies the same Bundle-method choice as the album
      // action.
      if (arguments.containsKey("artistInfo")) {
        ArtistInfo artistInfo = (ArtistInfo) arguments.get("artistInfo");
        if (Parcelable.class.isAssignableFrom(ArtistInfo.class) || artistInfo == null) {
          __result.putParcelable("artistInfo", Parcelable.class.cast(artistInfo));
        } else if (Serializable.class.isAssignableFrom(ArtistInfo.class)) {
          __result.putSerializable("artistInfo", Serializable.class.cast(artistInfo));
        } else {
          throw new UnsupportedOperationException(ArtistInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_searchFragment_to_artistMusicFragment;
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
      ActionSearchFragmentToArtistMusicFragment that = (ActionSearchFragmentToArtistMusicFragment) object;
      // Same presence-then-value comparison as the album action. Instances of the two classes
      // never compare equal because the class check above rejects them first.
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
      return "ActionSearchFragmentToArtistMusicFragment(actionId=" + getActionId() + "){"
          + "artistInfo=" + getArtistInfo()
          + "}";
    }
  }
}
