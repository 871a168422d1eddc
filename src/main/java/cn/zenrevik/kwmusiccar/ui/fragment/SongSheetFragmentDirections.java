/*
 * Builds the navigation action that opens the song-list detail screen from the song-sheet screen.
 * Callers go through actionToSongListDetailFragment, which checks that the song list, page name
 * and source type are non-null and stores them in a map. The navigation library then reads
 * getActionId for the destination and getArguments for the Bundle. That Bundle's keys "songlist",
 * "keyPageName" and "keyPagePath" match those SongListDetailFragmentArgs.fromBundle expects.
 * equals and hashCode cover the three values plus the action id.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class SongSheetFragmentDirections {
  private SongSheetFragmentDirections() {
  }

  /**
   * Static entry point. The returned action has no setters, so its arguments are fixed once it is
   * built.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public static ActionSongSheerFragmentToSongListDetailFragment actionToSongListDetailFragment(
      @NonNull SongListInfo songlist, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionSongSheerFragmentToSongListDetailFragment(songlist, keyPageName, keyPagePath);
  }

  public static class ActionSongSheerFragmentToSongListDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSongSheerFragmentToSongListDetailFragment(@NonNull SongListInfo songlist,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // Nulls are rejected in parameter order, so a call with every argument null reports
      // "songlist".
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

    @NonNull
    public String getKeyPageName() {
      return (String) arguments.get("keyPageName");
    }

    @NonNull
    public SourceType getKeyPagePath() {
      return (SourceType) arguments.get("keyPagePath");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SongListInfo getSonglist() {
      return (SongListInfo) arguments.get("songlist");
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionSongSheerFragmentToSongListDetailFragment that = (ActionSongSheerFragmentToSongListDetailFragment) object;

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
      // getActionId returns the same resource constant for every instance of this class, so this
      // check agrees whenever both objects are of this class.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getSonglist() != null ? getSonglist().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      // The action id is folded in last: the hash is the three-field hash times 31 plus the id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_songSheerFragment_to_songListDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle result = new Bundle();
      if (arguments.containsKey("songlist")) {
        SongListInfo songlist = (SongListInfo) arguments.get("songlist");
        // The Parcelable test comes first, so a class that implements both interfaces is written
        // with putParcelable. Serializable is used only when Parcelable is not implemented.
        if (Parcelable.class.isAssignableFrom(SongListInfo.class) || songlist == null) {
          result.putParcelable("songlist", (Parcelable) Parcelable.class.cast(songlist));
        } else if (Serializable.class.isAssignableFrom(SongListInfo.class)) {
          result.putSerializable("songlist", (Serializable) Serializable.class.cast(songlist));
        } else {
          throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        // Stored with putString; SongListDetailFragmentArgs.fromBundle reads it back with
        // getString.
        result.putString("keyPageName", keyPageName);
      }
      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          result.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          result.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return result;
    }

    @Override
    public String toString() {
      return "ActionSongSheerFragmentToSongListDetailFragment(actionId=" + getActionId() + "){"
          + "songlist=" + getSonglist()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }
}
