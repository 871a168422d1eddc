/*
 * Builds the navigation action that carries a song list and two page-tracking values from the VIP
 * song list screen to its detail screen. Callers get the action from the static factory, which
 * checks the three arguments and stores them in a map keyed by argument name. The navigation
 * component then reads the destination id and a Bundle built from that map. Equality and hashing
 * use the stored values plus the action id, so two actions with equal arguments count as the same
 * request.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class VipSongListFragmentDirections {
  /**
   * Private so the class serves only as a holder for the static factory and never gets
   * instantiated.
   */
  private VipSongListFragmentDirections() {
  }

  /**
   * All three arguments are required; passing null for any of them makes the constructor throw
   * IllegalArgumentException before an action exists.
   */
  @NonNull
  public static ActionVipSongListFragmentToVipSongListDetailFragment actionVipSongListFragmentToVipSongListDetailFragment(
      @NonNull SongListInfo songlist, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionVipSongListFragmentToVipSongListDetailFragment(songlist, keyPageName, keyPagePath);
  }

  @SuppressWarnings("unchecked")
  public static class ActionVipSongListFragmentToVipSongListDetailFragment implements NavDirections {
    /**
     * Raw map whose keys match the Bundle keys written by getArguments; the constructor fills all
     * three, so every key is present on any constructed action.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionVipSongListFragmentToVipSongListDetailFragment(@NonNull SongListInfo songlist,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // Checks run in argument order, so with two nulls the message names the first one, and a
      // failed check discards the half-filled map along with the object.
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
    @SuppressWarnings("unchecked")
    public SourceType getKeyPagePath() {
      return (SourceType) arguments.get("keyPagePath");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SongListInfo getSongList() {
      return (SongListInfo) arguments.get("songlist");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionVipSongListFragmentToVipSongListDetailFragment that = (ActionVipSongListFragmentToVipSongListDetailFragment) object;
      // Key presence is compared before the values, so a key missing on one side differs from a
      // key mapped to null.
      if (arguments.containsKey("songlist") != that.arguments.containsKey("songlist")) {
        return false;
      }
      if (getSongList() != null ? !getSongList().equals(that.getSongList()) : that.getSongList() != null) {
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
      // The id is a constant resource for this class, and getClass was already matched, so in
      // practice the arguments decide equality.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int getActionId() {
      return R.id.action_vipSongListFragment_to_vipSongListDetailFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("songlist")) {
        SongListInfo songlist = (SongListInfo) arguments.get("songlist");
        // The branch depends on the declared class, not the runtime value: a Parcelable
        // SongListInfo goes through putParcelable, otherwise a Serializable one goes through
        // putSerializable. A null value also takes the first branch, because casting null succeeds
        // and stores a null parcelable.
        if (Parcelable.class.isAssignableFrom(SongListInfo.class) || songlist == null) {
          __result.putParcelable("songlist", (Parcelable) Parcelable.class.cast(songlist));
        } else if (Serializable.class.isAssignableFrom(SongListInfo.class)) {
          __result.putSerializable("songlist", (Serializable) Serializable.class.cast(songlist));
        } else {
          // The type check happens only when the Bundle is built, so an unsupported type fails at
          // navigation time rather than at construction.
          throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        // Strings need no type test and go straight into the Bundle.
        __result.putString("keyPageName", keyPageName);
      }
      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // Same declared-type choice as for the song list, applied to the SourceType value.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __result.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __result.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int hashCode() {
      // The same four fields as equals are folded with the usual 31 multiplier, keeping equal
      // actions on equal hash codes.
      int result = 1;
      result = 31 * result + (getSongList() != null ? getSongList().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the action id and all three arguments, which makes navigation logs readable.
      return "ActionVipSongListFragmentToVipSongListDetailFragment(actionId=" + getActionId() + "){"
          + "songlist=" + getSongList()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }
}
