/*
 * Defines the navigation action from the recommend screen to the song-list detail screen. The
 * static factory checks that the song list, page name and SourceType are non-null and stores them
 * in a private map. The navigation framework reads the action id and a Bundle built from that map.
 * For SongListInfo and SourceType, the Bundle uses Parcelable if the class implements it and
 * Serializable otherwise. equals and hashCode cover all three arguments plus the action id.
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

/**
 * Only static access: the private constructor leaves toSongListDetailFragment as the entry point.
 */
public class RecommendFragmentDirections {
  private RecommendFragmentDirections() {
  }

  /**
   * Wraps a SongListInfo with the page name and SourceType; any null argument throws
   * IllegalArgumentException.
   */
  @NonNull
  public static RecommendFragmentDirections.ActionRecommendFragmentToSongListDetailFragment toSongListDetailFragment(
      @NonNull SongListInfo songlist, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new RecommendFragmentDirections.ActionRecommendFragmentToSongListDetailFragment(songlist, keyPageName, keyPagePath);
  }

  public static class ActionRecommendFragmentToSongListDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionRecommendFragmentToSongListDetailFragment(@NonNull SongListInfo songlist,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // Checks run in order songlist, keyPageName, keyPagePath, and the first null one throws, so
      // no action with partial arguments is returned.
      if (songlist == null) {
        throw new IllegalArgumentException("Argument \"songlist\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("songlist", songlist);
        if (keyPageName == null) {
          throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
        } else {
          this.arguments.put("keyPageName", keyPageName);
          if (keyPagePath == null) {
            throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
          } else {
            this.arguments.put("keyPagePath", keyPagePath);
          }
        }
      }
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // Builds a fresh Bundle from the map, keyed "songlist", "keyPageName" and "keyPagePath".
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("songlist")) {
        SongListInfo songlist = (SongListInfo)this.arguments.get("songlist");
        // SongListInfo goes in as a Parcelable if the class implements it, otherwise as a
        // Serializable; if it is neither, it throws UnsupportedOperationException because a Bundle
        // cannot carry it.
        if (Parcelable.class.isAssignableFrom(SongListInfo.class) || songlist == null) {
          __result.putParcelable("songlist", (Parcelable)Parcelable.class.cast(songlist));
        } else {
          if (!Serializable.class.isAssignableFrom(SongListInfo.class)) {
            throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }

          __result.putSerializable("songlist", (Serializable)Serializable.class.cast(songlist));
        }
      }

      String keyPageName;
      if (this.arguments.containsKey("keyPageName")) {
        keyPageName = (String)this.arguments.get("keyPageName");
        __result.putString("keyPageName", keyPageName);
      }

      if (this.arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType)this.arguments.get("keyPagePath");
        // SourceType gets the same two-way choice, so the receiving side must read it in a form
        // that accepts either, such as Bundle.get.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __result.putParcelable("keyPagePath", (Parcelable)Parcelable.class.cast(keyPagePath));
        } else {
          if (!Serializable.class.isAssignableFrom(SourceType.class)) {
            throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }

          __result.putSerializable("keyPagePath", (Serializable)Serializable.class.cast(keyPagePath));
        }
      }

      return __result;
    }

    @Override
    public int getActionId() {
      // Navigation-graph id of the recommend-to-song-list-detail action; it is constant for this
      // class.
      return R.id.action_recommendFragment_to_songListDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SongListInfo getSonglist() {
      return (SongListInfo)this.arguments.get("songlist");
    }

    @NonNull
    public String getKeyPageName() {
      return (String)this.arguments.get("keyPageName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceType getKeyPagePath() {
      return (SourceType)this.arguments.get("keyPagePath");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      } else if (object != null && this.getClass() == object.getClass()) {
        RecommendFragmentDirections.ActionRecommendFragmentToSongListDetailFragment that = (RecommendFragmentDirections.ActionRecommendFragmentToSongListDetailFragment)object;
        // The songlist comparison relies on SongListInfo.equals, so how equal two actions are
        // depends on how that class defines equality.
        if (this.arguments.containsKey("songlist") != that.arguments.containsKey("songlist")) {
          return false;
        } else {
          if (this.getSonglist() != null) {
            if (!this.getSonglist().equals(that.getSonglist())) {
              return false;
            }
          } else if (that.getSonglist() != null) {
            return false;
          }

          if (this.arguments.containsKey("keyPageName") != that.arguments.containsKey("keyPageName")) {
            return false;
          } else {
            if (this.getKeyPageName() != null) {
              if (!this.getKeyPageName().equals(that.getKeyPageName())) {
                return false;
              }
            } else if (that.getKeyPageName() != null) {
              return false;
            }

            if (this.arguments.containsKey("keyPagePath") != that.arguments.containsKey("keyPagePath")) {
              return false;
            } else {
              // Null-aware keyPagePath test; leaving the block means equal, falling through means
              // unequal.
              label66: {
                if (this.getKeyPagePath() != null) {
                  if (this.getKeyPagePath().equals(that.getKeyPagePath())) {
                    break label66;
                  }
                } else if (that.getKeyPagePath() == null) {
                  break label66;
                }

                return false;
              }

              if (this.getActionId() == that.getActionId()) {
                return true;
              } else {
                return false;
              }
            }
          }
        }
      } else {
        return false;
      }
    }

    @Override
    public int hashCode() {
      // 31-multiplier hash over songlist, keyPageName and keyPagePath, with a null counting as 0,
      // then the action id; e.g. a zero songlist hash gives 31*1+0 = 31 before keyPageName is
      // added.
      int __result = 1;
      __result = 31 * __result + (this.getSonglist() != null ? this.getSonglist().hashCode() : 0);
      __result = 31 * __result + (this.getKeyPageName() != null ? this.getKeyPageName().hashCode() : 0);
      __result = 31 * __result + (this.getKeyPagePath() != null ? this.getKeyPagePath().hashCode() : 0);
      __result = 31 * __result + this.getActionId();
      return __result;
    }

    @Override
    public String toString() {
      // Includes the action id and each argument's own toString, so the output for songlist is
      // whatever SongListInfo.toString produces.
      return "ActionRecommendFragmentToSongListDetailFragment(actionId=" + this.getActionId() + "){songlist=" + this.getSonglist() + ", keyPageName=" + this.getKeyPageName() + ", keyPagePath=" + this.getKeyPagePath() + "}";
    }
  }
}
