/*
 * Defines the two navigation actions that leave the path-list screen: one opens another path-list
 * screen, and the other opens the music-list screen. A static factory builds each action from its
 * arguments; the constructor rejects null objects and stores everything in a private map. The
 * navigation framework then asks the action for its action id and for a Bundle of the arguments.
 * For the path-list action, that Bundle uses the same keys PathListFragmentArgs.fromBundle reads
 * back. equals and hashCode cover every argument plus the action id, so two actions with the same
 * target and arguments are interchangeable.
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

/**
 * Private constructor and static methods only: callers reach the action classes through the two
 * factories, because the action constructors are private too.
 */
public class PathListFragmentDirections {
  private PathListFragmentDirections() {
  }

  /**
   * Builds the action that re-opens the path-list screen, e.g. to go one level deeper; a null
   * object argument throws IllegalArgumentException from the constructor.
   */
  @NonNull
  public static PathListFragmentDirections.ActionPathListFragmentToPathListFragment toPathListFragment(
      int type, @NonNull String path, @NonNull String title, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new PathListFragmentDirections.ActionPathListFragmentToPathListFragment(type, path, title, keyPageName, keyPagePath);
  }

  /**
   * Builds the action to the music-list screen; it carries an int pos in place of the path string.
   */
  @NonNull
  public static PathListFragmentDirections.ActionPathListFragmentToMusicListFragment toMusicListFragment(
      int type, int pos, @NonNull String title, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new PathListFragmentDirections.ActionPathListFragmentToMusicListFragment(type, pos, title, keyPageName, keyPagePath);
  }

  /**
   * Holds the five path-list arguments and turns them into a Bundle whose keys match what
   * PathListFragmentArgs.fromBundle expects.
   */
  public static class ActionPathListFragmentToPathListFragment implements NavDirections {
    /**
     * Argument key to boxed value; the constructor fills all five keys, so the containsKey checks
     * below are true for every instance the shown code creates.
     */
    private final HashMap arguments = new HashMap();

    private ActionPathListFragmentToPathListFragment(int type, @NonNull String path,
        @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // An int cannot be null, so "type" is stored boxed with no check.
      this.arguments.put("type", type);
      // The checks run in parameter order and the first null found throws, so an action with
      // partial arguments is never handed back to the caller.
      if (path == null) {
        throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("path", path);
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
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // Builds a new Bundle on each call; an argument is written only if its key is in the map,
      // which for this class is all five.
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("type")) {
        int type = (Integer)this.arguments.get("type");
        __result.putInt("type", type);
      }

      String path;
      if (this.arguments.containsKey("path")) {
        path = (String)this.arguments.get("path");
        __result.putString("path", path);
      }

      String title;
      if (this.arguments.containsKey("title")) {
        title = (String)this.arguments.get("title");
        __result.putString("title", title);
      }

      String keyPageName;
      if (this.arguments.containsKey("keyPageName")) {
        keyPageName = (String)this.arguments.get("keyPageName");
        __result.putString("keyPageName", keyPageName);
      }

      if (this.arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType)this.arguments.get("keyPagePath");
        // Writes SourceType as a Parcelable if the class implements Parcelable; otherwise it falls
        // back to Serializable below, and it throws if SourceType is neither. fromBundle reads
        // either form back with a single Bundle.get.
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
      // Resource id of this action in the navigation graph; it is a constant per class, so it
      // joins equals and hashCode without ever telling two instances of this class apart.
      return R.id.action_PathListFragment_to_PathListFragment;
    }

    public int getType() {
      return (Integer)this.arguments.get("type");
    }

    @NonNull
    public String getPath() {
      return (String)this.arguments.get("path");
    }

    @NonNull
    public String getTitle() {
      return (String)this.arguments.get("title");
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
      // Short-circuits on identity, then requires the exact same class, so a subclass never equals
      // an instance of this class.
      if (this == object) {
        return true;
      } else if (object != null && this.getClass() == object.getClass()) {
        PathListFragmentDirections.ActionPathListFragmentToPathListFragment that = (PathListFragmentDirections.ActionPathListFragmentToPathListFragment)object;
        if (this.arguments.containsKey("type") != that.arguments.containsKey("type")) {
          return false;
        } else if (this.getType() != that.getType()) {
          return false;
        } else if (this.arguments.containsKey("path") != that.arguments.containsKey("path")) {
          return false;
        } else {
          if (this.getPath() != null) {
            if (!this.getPath().equals(that.getPath())) {
              return false;
            }
          } else if (that.getPath() != null) {
            return false;
          }

          if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
            return false;
          } else {
            if (this.getTitle() != null) {
              if (!this.getTitle().equals(that.getTitle())) {
                return false;
              }
            } else if (that.getTitle() != null) {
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
                // The labeled block is a null-aware equality test on keyPagePath: breaking out
                // means the values match, and falling through to the return means they differ.
                label86: {
                  if (this.getKeyPagePath() != null) {
                    if (this.getKeyPagePath().equals(that.getKeyPagePath())) {
                      break label86;
                    }
                  } else if (that.getKeyPagePath() == null) {
                    break label86;
                  }

                  return false;
                }

                // Both sides are the same class, so this test is always true once reached.
                if (this.getActionId() == that.getActionId()) {
                  return true;
                } else {
                  return false;
                }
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
      // Same 31-multiplier scheme as PathListFragmentArgs, with the action id folded in last; for
      // equal arguments the two hashes differ, because this one has one more step.
      int __result = 1;
      __result = 31 * __result + this.getType();
      __result = 31 * __result + (this.getPath() != null ? this.getPath().hashCode() : 0);
      __result = 31 * __result + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
      __result = 31 * __result + (this.getKeyPageName() != null ? this.getKeyPageName().hashCode() : 0);
      __result = 31 * __result + (this.getKeyPagePath() != null ? this.getKeyPagePath().hashCode() : 0);
      __result = 31 * __result + this.getActionId();
      return __result;
    }

    @Override
    public String toString() {
      // Puts the action id in front of the argument list so log output shows which action it is.
      return "ActionPathListFragmentToPathListFragment(actionId=" + this.getActionId() + "){type=" + this.getType() + ", path=" + this.getPath() + ", title=" + this.getTitle() + ", keyPageName=" + this.getKeyPageName() + ", keyPagePath=" + this.getKeyPagePath() + "}";
    }
  }

  /**
   * Carries the arguments for the music-list screen; pos is an int, so like type it needs no null
   * check.
   */
  public static class ActionPathListFragmentToMusicListFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionPathListFragmentToMusicListFragment(int type, int pos, @NonNull String title,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      this.arguments.put("type", type);
      // Both ints are stored before any null check, so a null title still throws before the object
      // is returned.
      this.arguments.put("pos", pos);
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

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Writes "type" and "pos" as ints, and title and keyPageName as strings, under their own
      // names.
      if (this.arguments.containsKey("type")) {
        int type = (Integer)this.arguments.get("type");
        __result.putInt("type", type);
      }

      int pos;
      if (this.arguments.containsKey("pos")) {
        pos = (Integer)this.arguments.get("pos");
        __result.putInt("pos", pos);
      }

      String title;
      if (this.arguments.containsKey("title")) {
        title = (String)this.arguments.get("title");
        __result.putString("title", title);
      }

      String keyPageName;
      if (this.arguments.containsKey("keyPageName")) {
        keyPageName = (String)this.arguments.get("keyPageName");
        __result.putString("keyPageName", keyPageName);
      }

      if (this.arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType)this.arguments.get("keyPagePath");
        // Same Parcelable-else-Serializable choice for SourceType as in the path-list action.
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
      // Resource id of the path-list-to-music-list action in the navigation graph.
      return R.id.action_PathListFragment_to_musicListFragment;
    }

    public int getType() {
      return (Integer)this.arguments.get("type");
    }

    public int getPos() {
      return (Integer)this.arguments.get("pos");
    }

    @NonNull
    public String getTitle() {
      return (String)this.arguments.get("title");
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
        PathListFragmentDirections.ActionPathListFragmentToMusicListFragment that = (PathListFragmentDirections.ActionPathListFragmentToMusicListFragment)object;
        if (this.arguments.containsKey("type") != that.arguments.containsKey("type")) {
          return false;
        } else if (this.getType() != that.getType()) {
          return false;
        } else if (this.arguments.containsKey("pos") != that.arguments.containsKey("pos")) {
          return false;
        } else if (this.getPos() != that.getPos()) {
          return false;
        } else if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
          return false;
        } else {
          if (this.getTitle() != null) {
            if (!this.getTitle().equals(that.getTitle())) {
              return false;
            }
          } else if (that.getTitle() != null) {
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
              label76: {
                if (this.getKeyPagePath() != null) {
                  if (this.getKeyPagePath().equals(that.getKeyPagePath())) {
                    break label76;
                  }
                } else if (that.getKeyPagePath() == null) {
                  break label76;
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
      // Folds in type and pos as raw ints, e.g. type 1 and pos 4 give 31*(31*1+1)+4 = 996 before
      // the title is added.
      int __result = 1;
      __result = 31 * __result + this.getType();
      __result = 31 * __result + this.getPos();
      __result = 31 * __result + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
      __result = 31 * __result + (this.getKeyPageName() != null ? this.getKeyPageName().hashCode() : 0);
      __result = 31 * __result + (this.getKeyPagePath() != null ? this.getKeyPagePath().hashCode() : 0);
      __result = 31 * __result + this.getActionId();
      return __result;
    }

    @Override
    public String toString() {
      // Shows pos in place of path, matching the arguments this action carries.
      return "ActionPathListFragmentToMusicListFragment(actionId=" + this.getActionId() + "){type=" + this.getType() + ", pos=" + this.getPos() + ", title=" + this.getTitle() + ", keyPageName=" + this.getKeyPageName() + ", keyPagePath=" + this.getKeyPagePath() + "}";
    }
  }
}
