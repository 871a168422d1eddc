/*
 * Describes the navigation action from the audio radio screen to the album music screen, carrying
 * one album argument. setAlbum stores the album in a map keyed by argument name. getArguments
 * turns that map into a Bundle, and getActionId supplies the navigation resource id. equals and
 * hashCode compare both the album and the action id.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.R;

import java.io.Serializable;
import java.util.HashMap;

public class RadioAudioFragmentDirections {
  private RadioAudioFragmentDirections() {
  }

  public static class ActionAudioRadioFragmentToAlbumMusicFragment implements NavDirections {
    /**
     * Holds only the arguments that have been set. containsKey therefore tells an album that was
     * never set apart from one set to a value, and equals relies on that difference.
     */
    private HashMap arguments = new HashMap();

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionAudioRadioFragmentToAlbumMusicFragment setAlbum(@NonNull AlbumInfo album) {
      this.arguments.put("album", album);
      return this;
    }

    @NonNull
    public AlbumInfo getAlbum() {
      return (AlbumInfo) arguments.get("album");
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // If setAlbum was never called, the returned Bundle is empty.
      if (arguments.containsKey("album")) {
        AlbumInfo album = (AlbumInfo) arguments.get("album");
        // The check is made on the class, not the instance. A null album takes the Parcelable
        // branch, so the key is still written with a null value.
        if (Parcelable.class.isAssignableFrom(AlbumInfo.class) || album == null) {
          __outArguments.putParcelable("album", (Parcelable) Parcelable.class.cast(album));
        } else if (Serializable.class.isAssignableFrom(AlbumInfo.class)) {
          __outArguments.putSerializable("album", (Serializable) Serializable.class.cast(album));
        } else {
          throw new UnsupportedOperationException(AlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_audioRadioFragment_to_albumMusicFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionAudioRadioFragmentToAlbumMusicFragment that = (ActionAudioRadioFragmentToAlbumMusicFragment) object;
      // The presence of the key must match before the values are compared, so an unset album and
      // an album explicitly set to null are not equal.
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
      // Uses the usual 31-multiplier fold. With a null album, result becomes 31*1+0=31, and then
      // 31*31+actionId, which is 961 plus the id.
      result = 31 * result + (getAlbum() != null ? getAlbum().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAudioRadioFragmentToAlbumMusicFragment(actionId=" + getActionId() + "){"
          + "album=" + getAlbum()
          + "}";
    }
  }
}
