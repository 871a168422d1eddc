/*
 * Builds the single navigation request from the FM now-playing page to its program page, carrying
 * the FMContent to show. The request stores that value under the key fmContent, refuses null when
 * built, and writes it into a Bundle only when getArguments is called.
 * FmProgramFragmentArgs.fromBundle reads the same key on the other side, so the two keys must stay
 * equal. equals and hashCode cover the value and the action id.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.R;

import java.io.Serializable;
import java.util.HashMap;

public class NowPlayingFmFragmentDirections {
  private NowPlayingFmFragmentDirections() {
  }

  @NonNull
  public static ActionNowPlayingFmFragmentToFmProgramFragment toFmProgramFragment(
      @NonNull FMContent fmContent) {
    return new ActionNowPlayingFmFragmentToFmProgramFragment(fmContent);
  }

  public static class ActionNowPlayingFmFragmentToFmProgramFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Rejecting null here keeps a null out of the Bundle that fromBundle later reads, and that
     * reader would reject it with its own exception anyway.
     */
    private ActionNowPlayingFmFragmentToFmProgramFragment(@NonNull FMContent fmContent) {
      if (fmContent == null) {
        throw new IllegalArgumentException("Argument \"fmContent\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fmContent", fmContent);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("fmContent")) {
        FMContent fmContent = (FMContent) arguments.get("fmContent");
        // Puts the value by the declared class of FMContent: Parcelable first, then Serializable,
        // otherwise an exception at navigation time. A null would take the Parcelable branch, but
        // the constructor already keeps null out.
        if (Parcelable.class.isAssignableFrom(FMContent.class) || fmContent == null) {
          __outBundle.putParcelable("fmContent", Parcelable.class.cast(fmContent));
        } else if (Serializable.class.isAssignableFrom(FMContent.class)) {
          __outBundle.putSerializable("fmContent", Serializable.class.cast(fmContent));
        } else {
          throw new UnsupportedOperationException(FMContent.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_nowPlayingFmFragment_to_fmProgramFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public FMContent getFmContent() {
      return (FMContent) arguments.get("fmContent");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNowPlayingFmFragmentToFmProgramFragment that = (ActionNowPlayingFmFragmentToFmProgramFragment) object;
      if (arguments.containsKey("fmContent") != that.arguments.containsKey("fmContent")) {
        return false;
      }
      if (getFmContent() != null ? !getFmContent().equals(that.getFmContent()) : that.getFmContent() != null) {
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
      // For a value hash of 2 and an action id of 10: 31*1+2 = 33, then 33*31+10 = 1033.
      result = 31 * result + (getFmContent() != null ? getFmContent().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNowPlayingFmFragmentToFmProgramFragment(actionId=" + getActionId() + "){"
          + "fmContent=" + getFmContent()
          + "}";
    }
  }
}
