/*
 * Builds the navigation request from the my-music-list screen to a music-list screen, as a
 * NavDirections object. The single factory passes two ints and three required objects to a private
 * constructor, which boxes the ints, rejects null objects and stores everything in a HashMap by
 * argument name. getArguments turns that map into a Bundle, using putInt, putString, and a
 * Parcelable-or-Serializable choice for SourceType. equals and hashCode compare the action id and
 * all five arguments.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class MyMusicListFragmentDirections {
    /**
     * Private so the class serves only as a holder for the static factory.
     */
    private MyMusicListFragmentDirections() {
    }

    /**
     * type and pos are primitives and cannot be null, so only title, keyPageName and keyPagePath
     * can make this call throw IllegalArgumentException.
     */
    @NonNull
    public static ActionMyMusicListFragmentToMusicListFragment actionToMusicListFragment(int type,
            int pos, @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
        return new ActionMyMusicListFragmentToMusicListFragment(type, pos, title, keyPageName, keyPagePath);
    }

    /**
     * Holds the five arguments for the music-list destination in a final map that only the
     * constructor fills.
     */
    public static class ActionMyMusicListFragmentToMusicListFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionMyMusicListFragmentToMusicListFragment(int type, int pos,
                @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
            // Integer.valueOf boxes the ints for the Object-typed map; they are stored before the
            // null checks, so every returned object holds all five entries.
            this.arguments.put("type", Integer.valueOf(type));
            this.arguments.put("pos", Integer.valueOf(pos));
            // Each object argument is checked and stored in turn, title first; the first null
            // aborts construction with a message naming it.
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("title", title);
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

        public int getType() {
            // Unboxes the Integer stored by the constructor.
            return (Integer) this.arguments.get("type");
        }

        public int getPos() {
            return (Integer) this.arguments.get("pos");
        }

        @NonNull
        public String getTitle() {
            return (String) this.arguments.get("title");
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
            // Every key tested here is set by the constructor, so the Bundle holds all five
            // entries: two ints, two strings and the source.
            if (this.arguments.containsKey("type")) {
                int type = (Integer) this.arguments.get("type");
                bundle.putInt("type", type);
            }

            if (this.arguments.containsKey("pos")) {
                int pos = (Integer) this.arguments.get("pos");
                bundle.putInt("pos", pos);
            }

            if (this.arguments.containsKey("title")) {
                String title = (String) this.arguments.get("title");
                bundle.putString("title", title);
            }

            if (this.arguments.containsKey("keyPageName")) {
                String keyPageName = (String) this.arguments.get("keyPageName");
                bundle.putString("keyPageName", keyPageName);
            }

            if (this.arguments.containsKey("keyPagePath")) {
                SourceType keyPagePath = (SourceType) this.arguments.get("keyPagePath");
                // A Parcelable SourceType or a null value goes to putParcelable; otherwise the
                // class must be Serializable, as an enum is, or getArguments throws
                // UnsupportedOperationException.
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
            // Action id the NavController looks up in the navigation graph when this direction is
            // used.
            return R.id.action_myMusicListFragment_to_musicListFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                ActionMyMusicListFragmentToMusicListFragment that = (ActionMyMusicListFragmentToMusicListFragment) o;
                // The ints are compared first, each after a presence check, then title,
                // keyPageName and keyPagePath with null-safe equals, and the action id last.
                if (this.arguments.containsKey("type") != that.arguments.containsKey("type")) {
                    return false;
                } else if (this.getType() != that.getType()) {
                    return false;
                } else if (this.arguments.containsKey("pos") != that.arguments.containsKey("pos")) {
                    return false;
                } else if (this.getPos() != that.getPos()) {
                    return false;
                } else {
                    if (this.arguments.containsKey("title") != that.arguments.containsKey("title"))
                        return false;
                    if (this.getTitle() != null) {
                        if (!this.getTitle().equals(that.getTitle())) return false;
                    } else if (that.getTitle() != null) return false;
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
            // The fold order is type, pos, title, keyPageName, keyPagePath, then the action id.
            // For type 2 and pos 5 the first steps give 31+2 = 33 and 33*31+5 = 1028, and each
            // later hash is added after another multiplication by 31.
            result = 31 * result + this.getType();
            result = 31 * result + this.getPos();
            result = 31 * result + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
            result = 31 * result + (this.getKeyPageName() != null ? this.getKeyPageName().hashCode() : 0);
            result = 31 * result + (this.getKeyPagePath() != null ? this.getKeyPagePath().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Lists the action id and all five arguments in constructor order.
            return "ActionMyMusicListFragmentToMusicListFragment(actionId=" + this.getActionId() + "){type=" + this.getType() + ", pos=" + this.getPos() + ", title=" + this.getTitle() + ", keyPageName=" + this.getKeyPageName() + ", keyPagePath=" + this.getKeyPagePath() + "}";
        }
    }
}
