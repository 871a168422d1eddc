/*
 * Builds the navigation requests that the androidx Navigation library follows when leaving the
 * main screen. Seven nested NavDirections classes each pair one fixed action id with a raw HashMap
 * of named arguments, and getArguments converts that map into a Bundle. The three static factories
 * are the only route to the classes that take arguments: they call private constructors that
 * reject null references and fill the map. The other four classes have only the implicit
 * no-argument constructor and never add an entry, so their Bundle comes out empty. Each class also
 * defines equals, hashCode and toString over its map values plus its action id.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.ui.homeradio.LocalFmBean;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A holder for static factories only; it is never instantiated, and every action type lives inside
 * it as a nested class.
 */
public class MainFragmentDirections {

  /**
   * Private so that callers use the static factories or the nested classes directly, never an
   * instance of the holder.
   */
  private MainFragmentDirections() {}

  /**
   * Returns a fully populated action for the song-list detail screen. The private constructor
   * checks each of the three references in turn and throws IllegalArgumentException on the first
   * null, so a returned object always carries all three map entries.
   */
  @NonNull
  public static ActionMainFragmentToSongListDetailFragment toSongListDetailFragment(
      @NonNull SongListInfo songlist, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionMainFragmentToSongListDetailFragment(songlist,keyPageName,keyPagePath);
  }

  /**
   * type and pos are primitives, so they cannot be null and are boxed into the map unchecked. Only
   * title, keyPageName and keyPagePath go through the constructor's null checks.
   */
  @NonNull
  public static ActionMainFragmentToMusicListFragment toMusicListFragment(
      int type, int pos, @NonNull String title,@NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
      return new ActionMainFragmentToMusicListFragment(type, pos, title,keyPageName,keyPagePath);
  }

  /**
   * Same contract as the other factories: a null localFm, keyPageName or keyPagePath throws
   * IllegalArgumentException before any object is returned.
   */
  @NonNull
  public static ActionMainFragmentToRadioFmListFragment toRadioFmListFragment(
      @NonNull LocalFmBean localFm,@NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
      return new ActionMainFragmentToRadioFmListFragment(localFm, keyPageName, keyPagePath);
  }

  /**
   * Has no declared constructor, so its map starts empty, and no method here adds the
   * "categoryListInfo" entry. getArguments then skips the copy and returns an empty Bundle.
   */
  public static class ActionMainFragmentToSongSheetFragment implements NavDirections {

    /**
     * The argument store is a raw HashMap, which is why every read needs a cast. Its keys are
     * reused verbatim as the Bundle keys in getArguments.
     */
    private final HashMap arguments = new HashMap();

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The entry is copied only when the key is present, so an absent key produces no Bundle
      // entry at all rather than a null one.
      if (arguments.containsKey("categoryListInfo")) {
        CategoryListInfo categoryListInfo = (CategoryListInfo) arguments.get("categoryListInfo");
        // The branch is chosen from the declared class, not the runtime object. A null value also
        // takes the Parcelable branch, because Parcelable.class.cast(null) returns null and the
        // Bundle then stores a null under the key.
        if (Parcelable.class.isAssignableFrom(CategoryListInfo.class)
            || categoryListInfo == null) {
          __outBundle.putParcelable("categoryListInfo", Parcelable.class.cast(categoryListInfo));
        } else if (Serializable.class.isAssignableFrom(CategoryListInfo.class)) {
          __outBundle.putSerializable("categoryListInfo", Serializable.class.cast(categoryListInfo));
        } else {
          // The failure surfaces only when the Bundle is built, typically at navigate time, not
          // when the action object is created.
          throw new UnsupportedOperationException(
              CategoryListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      // A constant from the generated resource class; it is the same for every instance of this
      // class and names the navigation action in the graph.
      return R.id.action_mainFragment_to_songSheetFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public CategoryListInfo getCategoryListInfo() {
      // HashMap.get yields null when the key is absent, which is the case for an instance made
      // with the no-argument constructor.
      return (CategoryListInfo) arguments.get("categoryListInfo");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToSongSheetFragment that = (ActionMainFragmentToSongSheetFragment) object;
      // Key presence is compared separately because HashMap.get returns null both for a missing
      // key and for a stored null, and the two cases must not count as equal.
      if (arguments.containsKey("categoryListInfo") != that.arguments.containsKey("categoryListInfo")) {
        return false;
      }
      // A null-safe comparison: two nulls match, a null against a non-null does not, and otherwise
      // the value's own equals decides.
      if (getCategoryListInfo() != null ? !getCategoryListInfo().equals(that.getCategoryListInfo()) : that.getCategoryListInfo() != null) {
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
      // Standard 31-multiplier hash seeded with 1. For a value hash h and action id a the result
      // is 31 * (31 + h) + a = 961 + 31h + a, and large values simply wrap around in int
      // arithmetic. A missing value contributes 0.
      result = 31 * result + (getCategoryListInfo() != null ? getCategoryListInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Produces text such as
      // ActionMainFragmentToSongSheetFragment(actionId=N){categoryListInfo=...}, with N the
      // resource id and the value rendered through its own toString, or "null".
      return "ActionMainFragmentToSongSheetFragment(actionId=" + getActionId() + "){"
          + "categoryListInfo=" + getCategoryListInfo()
          + "}";
    }
  }

  /**
   * Works like the song-sheet action with one ArtistCategoryInfo argument. It also has only the
   * implicit constructor, so by itself its Bundle is empty.
   */
  public static class ActionMainFragmentToArtistFragment implements NavDirections {

    private final HashMap arguments = new HashMap();

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The map and Bundle key is the all-lowercase "artistcategory", which differs in case from
      // the getter name getArtistCategory. A reader of the Bundle must use this exact string.
      if (arguments.containsKey("artistcategory")) {
        ArtistCategoryInfo artistcategory = (ArtistCategoryInfo) arguments.get("artistcategory");
        // The serialization choice mirrors the other actions: a Parcelable class or a null value
        // goes to putParcelable, then Serializable, else UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(ArtistCategoryInfo.class)
            || artistcategory == null) {
          __outBundle.putParcelable("artistcategory", Parcelable.class.cast(artistcategory));
        } else if (Serializable.class.isAssignableFrom(ArtistCategoryInfo.class)) {
          __outBundle.putSerializable("artistcategory", Serializable.class.cast(artistcategory));
        } else {
          throw new UnsupportedOperationException(
              ArtistCategoryInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_artistFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ArtistCategoryInfo getArtistCategory() {
      return (ArtistCategoryInfo) arguments.get("artistcategory");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToArtistFragment that = (ActionMainFragmentToArtistFragment) object;
      if (arguments.containsKey("artistcategory") != that.arguments.containsKey("artistcategory")) {
        return false;
      }
      // Compares by ArtistCategoryInfo.equals after the presence check. Two actions holding
      // different but equal category objects therefore compare equal.
      if (getArtistCategory() != null ? !getArtistCategory().equals(that.getArtistCategory()) : that.getArtistCategory() != null) {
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
      // The hash follows the same two-step formula as the other single-argument actions, so equal
      // categories give equal hashes, consistent with equals.
      result = 31 * result + (getArtistCategory() != null ? getArtistCategory().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToArtistFragment(actionId=" + getActionId() + "){"
          + "artistcategory=" + getArtistCategory()
          + "}";
    }
  }

  /**
   * The only single-destination action here with three arguments: a SongListInfo plus the
   * keyPageName and keyPagePath pair that the music-list and radio actions also carry.
   */
  public static class ActionMainFragmentToSongListDetailFragment implements NavDirections {

    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from toSongListDetailFragment. Each argument is checked and
     * then stored in order. If a later check throws, the partly filled map is discarded with the
     * unreturned object.
     */
    private ActionMainFragmentToSongListDetailFragment(@NonNull SongListInfo songlist , @NonNull String keyPageName,
        @NonNull SourceType keyPagePath) {
      if (songlist == null) {
        throw new IllegalArgumentException(
            "Argument \"songlist\" is marked as non-null but was passed a null value.");
      }
      arguments.put("songlist", songlist);

      if (keyPageName == null) {
        throw new IllegalArgumentException(
            "Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      arguments.put("keyPageName", keyPageName);

      if (keyPagePath == null) {
        throw new IllegalArgumentException(
            "Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }
      arguments.put("keyPagePath", keyPagePath);
    }

    @NonNull
    public String getKeyPageName() {
      // The cast cannot fail for objects built by the constructor, which stores only a String
      // under this key.
      return (String) arguments.get("keyPageName");
    }

    @NonNull
    public SourceType getKeyPagePath() {
      // Returns the SourceType stored at construction, which is never null here because the
      // constructor rejects null.
      return (SourceType) arguments.get("keyPagePath");
    }
    @NonNull
    @Override
    public Bundle getArguments() {
      // Builds the Bundle in insertion order: songlist by Parcelable or Serializable, keyPageName
      // directly as a String, then keyPagePath by the same Parcelable-or-Serializable choice.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("songlist")) {
        SongListInfo songlist = (SongListInfo) arguments.get("songlist");
        // Uses the same class-based choice as elsewhere. Because the constructor never stores
        // null, the null case of this condition does not arise for this class.
        if (Parcelable.class.isAssignableFrom(SongListInfo.class) || songlist == null) {
          __outBundle.putParcelable("songlist", (Parcelable) Parcelable.class.cast(songlist));
        } else if (Serializable.class.isAssignableFrom(SongListInfo.class)) {
          __outBundle.putSerializable("songlist", (Serializable) Serializable.class.cast(songlist));
        } else {
          throw new UnsupportedOperationException(
              SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        // A String needs no serialization choice; putString stores it as-is.
        __outBundle.putString("keyPageName", keyPageName);
      }

      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // SourceType goes through the class test too. If it is an enum that is not Parcelable, the
        // Serializable branch handles it.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __outBundle.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __outBundle.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(
              SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_songListDetailFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SongListInfo getSongList() {
      return (SongListInfo) arguments.get("songlist");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToSongListDetailFragment that = (ActionMainFragmentToSongListDetailFragment) object;
      // Each of the three arguments is checked for key presence and then for a null-safe equal
      // value, in the same order as the constructor stores them. The action id is compared last.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds three values, then the id. As an example, with hashes s, n, p and id a the result is
      // ((31 + s) * 31 + n) * 31 + p, times 31, plus a, wrapping on overflow.
      result = 31 * result + (getSongList() != null ? getSongList().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists all three arguments in constructor order, separated by ", ", after the action id.
      return "ActionMainFragmentToSongListDetailFragment(actionId=" + getActionId() + "){"
          + "songlist=" + getSongList() + ", " + "keyPageName=" + getKeyPageName() + ", " + "keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }

  /**
   * Carries one BillboardInfo argument under "billboardInfo". Like the other argument-less
   * actions, it has only the implicit constructor, so its map starts empty.
   */
  public static class ActionMainFragmentToBillboardDetailFragment implements NavDirections {

    private final HashMap arguments = new HashMap();

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("billboardInfo")) {
        BillboardInfo billboardInfo = (BillboardInfo) arguments.get("billboardInfo");
        // Follows the same class-level Parcelable test, Serializable fallback and
        // UnsupportedOperationException as the other object arguments.
        if (Parcelable.class.isAssignableFrom(BillboardInfo.class) || billboardInfo == null) {
          __result.putParcelable("billboardInfo", (Parcelable) Parcelable.class.cast(billboardInfo));
        } else if (Serializable.class.isAssignableFrom(BillboardInfo.class)) {
          __result.putSerializable("billboardInfo", (Serializable) Serializable.class.cast(billboardInfo));
        } else {
          throw new UnsupportedOperationException(BillboardInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_billboardDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BillboardInfo getBillboardInfo() {
      return (BillboardInfo) arguments.get("billboardInfo");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToBillboardDetailFragment that = (ActionMainFragmentToBillboardDetailFragment) object;
      // Key presence and then value equality decide the result, so an empty-map instance equals
      // only another empty-map instance of this class.
      if (arguments.containsKey("billboardInfo") != that.arguments.containsKey("billboardInfo")) {
        return false;
      }
      if (getBillboardInfo() != null ? !getBillboardInfo().equals(that.getBillboardInfo()) : that.getBillboardInfo() != null) {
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
      // With an empty map the value part is 0, so the hash is 31 * 31 + id, which is 961 plus the
      // action id.
      result = 31 * result + (getBillboardInfo() != null ? getBillboardInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToBillboardDetailFragment(actionId=" + getActionId() + "){"
          + "billboardInfo=" + getBillboardInfo()
          + "}";
    }
  }

  /**
   * Carries a SongListTypeDetailData under the key "categoryList", a name that differs from the
   * value's type. It has only the implicit constructor and no method that stores the entry.
   */
  public static class ActionMainFragmentToSongListTypeDetailFragment implements NavDirections {

    private final HashMap arguments = new HashMap();

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("categoryList")) {
        SongListTypeDetailData categoryList = (SongListTypeDetailData) arguments.get("categoryList");
        // The bundling choice again depends on whether SongListTypeDetailData implements
        // Parcelable, with the Serializable and exception branches as fallbacks.
        if (Parcelable.class.isAssignableFrom(SongListTypeDetailData.class) || categoryList == null) {
          __result.putParcelable("categoryList", (Parcelable) Parcelable.class.cast(categoryList));
        } else if (Serializable.class.isAssignableFrom(SongListTypeDetailData.class)) {
          __result.putSerializable("categoryList", (Serializable) Serializable.class.cast(categoryList));
        } else {
          throw new UnsupportedOperationException(SongListTypeDetailData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_songListTypeDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SongListTypeDetailData getCategoryList() {
      return (SongListTypeDetailData) arguments.get("categoryList");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToSongListTypeDetailFragment that = (ActionMainFragmentToSongListTypeDetailFragment) object;
      // Equality uses the same presence-then-value rule, applied to the single categoryList
      // argument.
      if (arguments.containsKey("categoryList") != that.arguments.containsKey("categoryList")) {
        return false;
      }
      if (getCategoryList() != null ? !getCategoryList().equals(that.getCategoryList()) : that.getCategoryList() != null) {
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
      // Uses the single-argument hash: 961 + 31 * value hash + action id, or 961 + id when the
      // entry is absent.
      result = 31 * result + (getCategoryList() != null ? getCategoryList().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToSongListTypeDetailFragment(actionId=" + getActionId() + "){"
          + "categoryList=" + getCategoryList()
          + "}";
    }
  }

  /**
   * The only action with primitive arguments. type and pos are boxed into the map as Integer,
   * alongside three reference arguments that are checked for null.
   */
  public static class ActionMainFragmentToMusicListFragment implements NavDirections {

    private final HashMap arguments = new HashMap();

    /**
     * Private; reachable only through toMusicListFragment. type and pos are stored before any null
     * check, so a null title still throws, and the object is never returned.
     */
    private ActionMainFragmentToMusicListFragment(int type, int pos, @NonNull String title,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      arguments.put("type", type);
      arguments.put("pos", pos);
      if (title == null) {
        throw new IllegalArgumentException(
            "Argument \"title\" is marked as non-null but was passed a null value.");
      }
      arguments.put("title", title);

      if (keyPageName == null) {
        throw new IllegalArgumentException(
            "Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      arguments.put("keyPageName", keyPageName);


      if (keyPagePath == null) {
        throw new IllegalArgumentException(
            "Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }
      arguments.put("keyPagePath", keyPagePath);
    }

    @NonNull
    public String getKeyPageName() {
      return (String) arguments.get("keyPageName");
    }

    @NonNull
    public SourceType getKeyPagePath() {
      return (SourceType) arguments.get("keyPagePath");
    }
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("type")) {
        // The (int) cast unboxes the stored Integer. The constructor always stores both ints, so
        // the value is present for any instance this class can create.
        int type = (int) arguments.get("type");
        __outBundle.putInt("type", type);
      }
      if (arguments.containsKey("pos")) {
        int pos = (int) arguments.get("pos");
        __outBundle.putInt("pos", pos);
      }
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        // title and keyPageName go in with putString. Only keyPagePath below needs the
        // Parcelable-or-Serializable choice.
        __outBundle.putString("title", title);
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        __outBundle.putString("keyPageName", keyPageName);
      }

      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // Same SourceType handling as the song-list detail action, so both destinations receive
        // keyPagePath in the same Bundle form.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __outBundle.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __outBundle.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(
              SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_musicListFragment;
    }

    @SuppressWarnings("unchecked")
    public int getType() {
      // Unboxes the stored Integer. This depends on the constructor having put "type", which it
      // does for every instance.
      return (int) arguments.get("type");
    }

    @SuppressWarnings("unchecked")
    public int getPos() {
      return (int) arguments.get("pos");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToMusicListFragment that = (ActionMainFragmentToMusicListFragment) object;
      // The presence checks on type and pos always agree for constructed instances. The value
      // comparison uses != on the unboxed ints rather than equals.
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != that.getType()) {
        return false;
      }
      if (arguments.containsKey("pos") != that.arguments.containsKey("pos")) {
        return false;
      }
      if (getPos() != that.getPos()) {
        return false;
      }
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      // Reference arguments use the null-safe equals comparison, in constructor order: title,
      // keyPageName, then keyPagePath.
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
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
      // Primitive ints are added directly, with no hashCode call. For example, with type 2 and pos
      // 5 the result goes 1, then 31 + 2 = 33, then 31 * 33 + 5 = 1028, before the string and
      // SourceType hashes and the action id are folded in.
      result = 31 * result + getType();
      result = 31 * result + getPos();
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the two ints unboxed, then the three reference values, in constructor order.
      return "ActionMainFragmentToMusicListFragment(actionId=" + getActionId() + "){"
          + "type=" + getType() + ", " + "pos=" + getPos() + ", " + "title=" + getTitle() + ", "
          + "keyPageName=" + getKeyPageName() + ", " + "keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }

  /**
   * Carries a LocalFmBean plus the keyPageName and keyPagePath pair, and is created only through
   * toRadioFmListFragment.
   */
  public static class ActionMainFragmentToRadioFmListFragment implements NavDirections {

    private final HashMap arguments = new HashMap();

    /**
     * Checks and stores localFm first, then keyPageName, then keyPagePath. The first null throws
     * IllegalArgumentException, so every returned instance has all three entries.
     */
    private ActionMainFragmentToRadioFmListFragment(@NonNull LocalFmBean localFm,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      if (localFm == null) {
        throw new IllegalArgumentException(
            "Argument \"localFm\" is marked as non-null but was passed a null value.");
      }
      arguments.put("localFm", localFm);

      if (keyPageName == null) {
        throw new IllegalArgumentException(
            "Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      arguments.put("keyPageName", keyPageName);


      if (keyPagePath == null) {
        throw new IllegalArgumentException(
            "Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }
      arguments.put("keyPagePath", keyPagePath);
    }

    @NonNull
    public String getKeyPageName() {
      return (String) arguments.get("keyPageName");
    }

    @NonNull
    public SourceType getKeyPagePath() {
      return (SourceType) arguments.get("keyPagePath");
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("localFm")) {
        LocalFmBean localFm = (LocalFmBean) arguments.get("localFm");
        // LocalFmBean is bundled by the same class-based rule: putParcelable if the class
        // implements Parcelable, otherwise putSerializable, otherwise an exception at bundle time.
        if (Parcelable.class.isAssignableFrom(LocalFmBean.class) || localFm == null) {
          __outBundle.putParcelable("localFm", (Parcelable) Parcelable.class.cast(localFm));
        } else if (Serializable.class.isAssignableFrom(LocalFmBean.class)) {
          __outBundle.putSerializable("localFm", (Serializable) Serializable.class.cast(localFm));
        } else {
          throw new UnsupportedOperationException(
              LocalFmBean.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        __outBundle.putString("keyPageName", keyPageName);
      }

      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // keyPagePath is bundled exactly as in the song-list detail and music-list actions,
        // keeping the three destinations consistent.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __outBundle.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __outBundle.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(
              SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_radioFmListFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public LocalFmBean getLocalFm() {
      return (LocalFmBean) arguments.get("localFm");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToRadioFmListFragment that = (ActionMainFragmentToRadioFmListFragment) object;
      // Compares localFm, keyPageName and keyPagePath by presence and then value, and finishes
      // with the constant action id.
      if (arguments.containsKey("localFm") != that.arguments.containsKey("localFm")) {
        return false;
      }
      if (getLocalFm() != null ? !getLocalFm().equals(that.getLocalFm()) : that.getLocalFm() != null) {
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
      // Same three-value fold as the song-list detail action. Two radio actions with equal
      // arguments hash the same, consistent with equals.
      result = 31 * result + (getLocalFm() != null ? getLocalFm().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Renders the action id and then the three arguments, with each value shown through its own
      // toString.
      return "ActionMainFragmentToRadioFmListFragment(actionId=" + getActionId() + "){"
          + "localFm=" + getLocalFm() + ", " + "keyPageName=" + getKeyPageName() + ", " + "keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }
}
