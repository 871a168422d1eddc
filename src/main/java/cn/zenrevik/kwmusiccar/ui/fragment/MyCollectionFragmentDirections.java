/*
 * Builds the navigation requests that leave the collection screen, each as a NavDirections object
 * that holds an action id and named arguments. Only the vinyl and song-list directions have static
 * factories here. Each factory calls a private constructor that rejects null arguments and stores
 * them in a per-instance HashMap keyed by argument name. When the navigation component asks for
 * getArguments, the map is copied into a fresh Bundle, using putInt, putString, putParcelable or
 * putSerializable depending on the type. equals and hashCode cover the action id plus every stored
 * key and value, so two directions match only when all of these agree.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class MyCollectionFragmentDirections {
    /**
     * Private so the holder is never instantiated; callers use the static factory methods.
     */
    private MyCollectionFragmentDirections() {
    }

    /**
     * Returns a vinyl direction; any null argument makes the constructor throw
     * IllegalArgumentException before an object is returned.
     */
    @NonNull
    public static ActionMyCollectionFragmentToVinylMusicFragment actionToVinylMusicFragment(
            @NonNull VinylAlbumInfo vinylItem, @NonNull String keyPageName,
            @NonNull SourceType keyPagePath) {
        return new ActionMyCollectionFragmentToVinylMusicFragment(vinylItem, keyPageName, keyPagePath);
    }

    /**
     * Same contract as the vinyl factory, for a song list: all three arguments are required, and
     * the returned direction carries them under the keys "songlist", "keyPageName" and
     * "keyPagePath".
     */
    @NonNull
    public static ActionMyCollectionFragmentToSongListDetailFragment actionToSongListDetailFragment(
            @NonNull SongListInfo songlist, @NonNull String keyPageName,
            @NonNull SourceType keyPagePath) {
        return new ActionMyCollectionFragmentToSongListDetailFragment(songlist, keyPageName, keyPagePath);
    }

    /**
     * Direction to the album screen with an optional "album" argument; getArguments, equals,
     * hashCode and toString all read it through the map, so with no entry they see null.
     */
    public static class ActionMyCollectionFragmentToAlbumMusicFragment implements NavDirections {
        // Starts empty: this direction has no factory or constructor that fills it.
        private HashMap arguments = new HashMap();

        @NonNull
        public AlbumInfo getAlbum() {
            // Yields null while no "album" entry is stored.
            return (AlbumInfo) this.arguments.get("album");
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("album")) {
                AlbumInfo album = (AlbumInfo) this.arguments.get("album");
                // isAssignableFrom tests the declared class, not the instance, so for a given
                // AlbumInfo class this branch is fixed; a null value also goes through
                // putParcelable, since Parcelable.cast(null) returns null without a type check.
                if (Parcelable.class.isAssignableFrom(AlbumInfo.class) || album == null) {
                    bundle.putParcelable("album", (Parcelable) Parcelable.class.cast(album));
                } else {
                    // Reached only for a non-null value of a non-Parcelable class; a class that is
                    // neither Parcelable nor Serializable cannot be put in a Bundle, so it fails
                    // here, when navigation happens, instead of silently dropping the argument.
                    if (!Serializable.class.isAssignableFrom(AlbumInfo.class)) {
                        throw new UnsupportedOperationException(AlbumInfo.class.getName() +
                                " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    // Reached only for a non-null album of a Serializable class that is not
                    // Parcelable; the cast only confirms the type before the value is stored.
                    bundle.putSerializable("album", (Serializable) Serializable.class.cast(album));
                }
            }
            // A key missing from the map leaves the Bundle without that entry, so the destination
            // sees it as absent rather than as null.
            return bundle;
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation graph action; the NavController uses it to pick the
            // destination.
            return R.id.action_myCollectionFragment_to_albumMusicFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                ActionMyCollectionFragmentToAlbumMusicFragment that = (ActionMyCollectionFragmentToAlbumMusicFragment) o;
                // Key presence is compared before values, so a direction with no "album" entry
                // differs from one holding an explicit null, even though both getters return null.
                if (this.arguments.containsKey("album") != that.arguments.containsKey("album")) {
                    return false;
                } else {
                    if (this.getAlbum() != null) {
                        if (!this.getAlbum().equals(that.getAlbum())) {
                            return false;
                        }
                    } else if (that.getAlbum() != null) {
                        return false;
                    }
                    // Both objects share this class, so their action ids are the same constant and
                    // this final check passes once the arguments match.
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Uses the usual fold with a multiplier of 31: with no album, result is 31*1+0 = 31,
            // then 31*31 + actionId = 961 + actionId. A null album and a missing one hash the
            // same, while equals tells them apart.
            result = 31 * result + (this.getAlbum() != null ? this.getAlbum().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Reads through getAlbum, so a missing entry prints as album=null, the same as a
            // stored null.
            return "ActionMyCollectionFragmentToAlbumMusicFragment(actionId=" + this.getActionId() + "){album=" + this.getAlbum() + "}";
        }
    }

    /**
     * Direction to the artist screen with an optional "artistInfo" argument, handled the same way
     * as the album direction: the map key, the Bundle key and the equals check all use
     * "artistInfo".
     */
    public static class ActionMyCollectionFragmentToArtistMusicFragment implements NavDirections {
        // Starts empty: this direction has no factory or constructor that fills it.
        private HashMap arguments = new HashMap();

        @NonNull
        public ArtistInfo getArtistInfo() {
            return (ArtistInfo) this.arguments.get("artistInfo");
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("artistInfo")) {
                ArtistInfo artistInfo = (ArtistInfo) this.arguments.get("artistInfo");
                // Same Parcelable-first rule: Parcelable classes and null values use
                // putParcelable, and other classes fall through to the Serializable check below.
                if (Parcelable.class.isAssignableFrom(ArtistInfo.class) || artistInfo == null) {
                    bundle.putParcelable("artistInfo", (Parcelable) Parcelable.class.cast(artistInfo));
                } else {
                    if (!Serializable.class.isAssignableFrom(ArtistInfo.class)) {
                        throw new UnsupportedOperationException(ArtistInfo.class.getName() +
                                " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    bundle.putSerializable("artistInfo", (Serializable) Serializable.class.cast(artistInfo));
                }
            }
            // With no "artistInfo" entry the Bundle comes back empty.
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_myCollectionFragment_to_artistMusicFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                ActionMyCollectionFragmentToArtistMusicFragment that = (ActionMyCollectionFragmentToArtistMusicFragment) o;
                // Mirrors the album equals: presence first, then null-safe value equality, then
                // the action id.
                if (this.arguments.containsKey("artistInfo") != that.arguments.containsKey("artistInfo")) {
                    return false;
                } else {
                    if (this.getArtistInfo() != null) {
                        if (!this.getArtistInfo().equals(that.getArtistInfo())) {
                            return false;
                        }
                    } else if (that.getArtistInfo() != null) {
                        return false;
                    }
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For an ArtistInfo whose hashCode is h, the result is (31 + h) * 31 + actionId.
            result = 31 * result + (this.getArtistInfo() != null ? this.getArtistInfo().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionMyCollectionFragmentToArtistMusicFragment(actionId=" + this.getActionId() + "){artistInfo=" + this.getArtistInfo() + "}";
        }
    }

    /**
     * Direction carrying two int arguments, "type" and "pos"; its action id is the
     * local-music-list-to-batch-operation action, not one that starts from the collection screen.
     */
    public static class ActionLocalMusicListFragmentToBatchOperationFragment implements NavDirections {
        // Starts empty: this direction has no factory or constructor that fills it.
        private HashMap arguments = new HashMap();

        public int getType() {
            // The map holds boxed Integer values; the cast unboxes the value to int.
            return (Integer) this.arguments.get("type");
        }

        public int getPos() {
            return (Integer) this.arguments.get("pos");
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Each int is written with putInt only if its key is in the map, so type and pos are
            // independent and either may be absent from the Bundle.
            if (this.arguments.containsKey("type")) {
                int type = (Integer) this.arguments.get("type");
                bundle.putInt("type", type);
            }

            if (this.arguments.containsKey("pos")) {
                int pos = (Integer) this.arguments.get("pos");
                bundle.putInt("pos", pos);
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_localMusicListFragment_to_batchOperationFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                ActionLocalMusicListFragmentToBatchOperationFragment that = (ActionLocalMusicListFragmentToBatchOperationFragment) o;
                // Presence is checked before each value, and the ints are compared with != because
                // they are primitives after unboxing.
                if (this.arguments.containsKey("type") != that.arguments.containsKey("type")) {
                    return false;
                } else if (this.getType() != that.getType()) {
                    return false;
                } else if (this.arguments.containsKey("pos") != that.arguments.containsKey("pos")) {
                    return false;
                } else if (this.getPos() != that.getPos()) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For type 2 and pos 5: 31+2 = 33, then 33*31+5 = 1028, then 1028*31 + actionId.
            result = 31 * result + this.getType();
            result = 31 * result + this.getPos();
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionLocalMusicListFragmentToBatchOperationFragment(actionId=" + this.getActionId() + "){type=" + this.getType() + ", pos=" + this.getPos() + "}";
        }
    }


    /**
     * Direction to a song-list detail screen. It can only be built through
     * actionToSongListDetailFragment because its constructor is private, and no other code in the
     * class changes the three entries set there.
     */
    public static class ActionMyCollectionFragmentToSongListDetailFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionMyCollectionFragmentToSongListDetailFragment(
                @NonNull SongListInfo songlist, @NonNull String keyPageName,
                @NonNull SourceType keyPagePath) {
            // Arguments are checked in parameter order, each stored before the next is tested; the
            // first null throws IllegalArgumentException naming that argument, and the half-filled
            // object is discarded.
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

        @NonNull
        public SongListInfo getSongList() {
            // The key is lower-case "songlist" while the getter says SongList; the Bundle uses the
            // same lower-case key, so the receiving side has to look it up under that spelling.
            return (SongListInfo) this.arguments.get("songlist");
        }

        @NonNull
        public String getKeyPageName() {
            return (String) this.arguments.get("keyPageName");
        }

        @NonNull
        public SourceType getKeyPagePath() {
            return (SourceType) this.arguments.get("keyPagePath");
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("songlist")) {
                SongListInfo songlist = (SongListInfo) this.arguments.get("songlist");
                if (Parcelable.class.isAssignableFrom(SongListInfo.class) || songlist == null) {
                    bundle.putParcelable("songlist", (Parcelable) Parcelable.class.cast(songlist));
                } else {
                    if (!Serializable.class.isAssignableFrom(SongListInfo.class)) {
                        throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    bundle.putSerializable("songlist", (Serializable) Serializable.class.cast(songlist));
                }
            }

            // A String goes straight into putString; no Parcelable or Serializable test is needed.
            if (this.arguments.containsKey("keyPageName")) {
                String keyPageName = (String) this.arguments.get("keyPageName");
                bundle.putString("keyPageName", keyPageName);
            }

            if (this.arguments.containsKey("keyPagePath")) {
                SourceType keyPagePath = (SourceType) this.arguments.get("keyPagePath");
                // SourceType goes through the same Parcelable-then-Serializable choice as the song
                // list; an enum type is Serializable, so it would take the putSerializable path.
                if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
                    bundle.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
                } else {
                    if (!Serializable.class.isAssignableFrom(SourceType.class)) {
                        throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    bundle.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
                }
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_myCollectionFragment_to_songListDetailFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                ActionMyCollectionFragmentToSongListDetailFragment that = (ActionMyCollectionFragmentToSongListDetailFragment) o;
                // Each of the three arguments is compared by presence first, then by null-safe
                // equals; the first mismatch returns false, and only after all three match are the
                // action ids compared.
                if (this.arguments.containsKey("songlist") != that.arguments.containsKey("songlist")) {
                    return false;
                } else {
                    if (this.getSongList() != null) {
                        if (!this.getSongList().equals(that.getSongList())) {
                            return false;
                        }
                    } else if (that.getSongList() != null) {
                        return false;
                    }
                    if (this.arguments.containsKey("keyPageName") != that.arguments.containsKey("keyPageName"))
                        return false;
                    if (this.getKeyPageName() != null) {
                        if (!this.getKeyPageName().equals(that.getKeyPageName())) return false;
                    } else if (that.getKeyPageName() != null) return false;
                    if (this.arguments.containsKey("keyPagePath") != that.arguments.containsKey("keyPagePath"))
                        return false;
                    if (this.getKeyPagePath() != null) {
                        if (!this.getKeyPagePath().equals(that.getKeyPagePath())) return false;
                    } else if (that.getKeyPagePath() != null) return false;
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Arguments are folded in a fixed order: songlist, keyPageName, keyPagePath, then the
            // action id. For example, hashes a, b and c give (((31 + a) * 31 + b) * 31 + c) * 31 +
            // actionId.
            result = 31 * result + (this.getSongList() != null ? this.getSongList().hashCode() : 0);
            result = 31 * result + (this.getKeyPageName() != null ? this.getKeyPageName().hashCode() : 0);
            result = 31 * result + (this.getKeyPagePath() != null ? this.getKeyPagePath().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionMyCollectionFragmentToSongListDetailFragment(actionId=" + this.getActionId() + "){songlist=" + this.getSongList() + ", keyPageName=" + this.getKeyPageName() + ", keyPagePath=" + this.getKeyPagePath() + "}";
        }
    }

    /**
     * Direction to the vinyl screen, built only through actionToVinylMusicFragment; it holds
     * "vinylItem", "keyPageName" and "keyPagePath", and the private constructor requires all
     * three.
     */
    public static class ActionMyCollectionFragmentToVinylMusicFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionMyCollectionFragmentToVinylMusicFragment(
                @NonNull VinylAlbumInfo vinylItem,
                @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
            // Same ordered null checks as the song-list direction; a null vinylItem fails before
            // the string or the source is examined.
            if (vinylItem == null) {
                throw new IllegalArgumentException("Argument \"vinylItem\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("vinylItem", vinylItem);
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

        @NonNull
        public VinylAlbumInfo getVinylItem() {
            return (VinylAlbumInfo) this.arguments.get("vinylItem");
        }

        @NonNull
        public String getKeyPageName() {
            return (String) this.arguments.get("keyPageName");
        }

        @NonNull
        public SourceType getKeyPagePath() {
            return (SourceType) this.arguments.get("keyPagePath");
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("vinylItem")) {
                VinylAlbumInfo vinylItem = (VinylAlbumInfo) this.arguments.get("vinylItem");
                // VinylAlbumInfo goes to putParcelable when its class implements Parcelable or the
                // value is null, otherwise to putSerializable, and otherwise to the exception
                // below.
                if (Parcelable.class.isAssignableFrom(VinylAlbumInfo.class) || vinylItem == null) {
                    bundle.putParcelable("vinylItem", (Parcelable) Parcelable.class.cast(vinylItem));
                } else {
                    if (!Serializable.class.isAssignableFrom(VinylAlbumInfo.class)) {
                        throw new UnsupportedOperationException(VinylAlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    bundle.putSerializable("vinylItem", (Serializable) Serializable.class.cast(vinylItem));
                }
            }

            if (this.arguments.containsKey("keyPageName")) {
                String keyPageName = (String) this.arguments.get("keyPageName");
                bundle.putString("keyPageName", keyPageName);
            }

            if (this.arguments.containsKey("keyPagePath")) {
                SourceType keyPagePath = (SourceType) this.arguments.get("keyPagePath");
                // Same rule for keyPagePath; a null here would go through putParcelable, though
                // the constructor never stores one.
                if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
                    bundle.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
                } else {
                    if (!Serializable.class.isAssignableFrom(SourceType.class)) {
                        throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    bundle.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
                }
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            // Action id for this direction in the navigation graph; equals compares it last.
            return R.id.action_myCollectionFragment_to_vinylMusicFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                ActionMyCollectionFragmentToVinylMusicFragment that = (ActionMyCollectionFragmentToVinylMusicFragment) o;
                // Same three-step comparison for each argument as the song-list equals, written
                // with nested blocks, and it gives the same result.
                if (this.arguments.containsKey("vinylItem") != that.arguments.containsKey("vinylItem")) {
                    return false;
                } else {
                    if (this.getVinylItem() != null) {
                        if (!this.getVinylItem().equals(that.getVinylItem())) {
                            return false;
                        }
                    } else if (that.getVinylItem() != null) {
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
                            if (this.getKeyPagePath() != null) {
                                if (!this.getKeyPagePath().equals(that.getKeyPagePath())) {
                                    return false;
                                }
                            } else if (that.getKeyPagePath() != null) {
                                return false;
                            }
                            return this.getActionId() == that.getActionId();
                        }
                    }
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Same fold as the song-list hashCode, with vinylItem first; swapping two arguments'
            // values generally changes the hash, because each earlier term is multiplied by 31
            // again.
            result = 31 * result + (this.getVinylItem() != null ? this.getVinylItem().hashCode() : 0);
            result = 31 * result + (this.getKeyPageName() != null ? this.getKeyPageName().hashCode() : 0);
            result = 31 * result + (this.getKeyPagePath() != null ? this.getKeyPagePath().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionMyCollectionFragmentToVinylMusicFragment(actionId=" + this.getActionId() + "){vinylItem=" + this.getVinylItem() + ", keyPageName=" + this.getKeyPageName() + ", keyPagePath=" + this.getKeyPagePath() + "}";
        }
    }
}
