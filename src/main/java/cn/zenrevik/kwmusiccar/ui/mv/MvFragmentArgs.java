/*
 * Holds navigation arguments for the MV screen in a map, with the KwMusic stored under the key
 * "kwmusic". The constructor is private, and Builder has no setters. equals and hashCode both use
 * the same entry.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;

import java.util.HashMap;

public class MvFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private MvFragmentArgs() {
    }

    @NonNull
    public KwMusic getKwMusic() {
        // Returns null when the key is absent, even though the method is annotated NonNull.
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
        MvFragmentArgs that = (MvFragmentArgs) object;
        // Presence of the key is compared first, so an absent entry and an entry that holds null
        // count as different.
        if (arguments.containsKey("kwmusic") != that.arguments.containsKey("kwmusic")) {
            return false;
        }
        if (getKwMusic() != null ? !getKwMusic().equals(that.getKwMusic()) : that.getKwMusic() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Uses the same value as equals, so equal args hash alike: with no KwMusic the result is
        // 31*1 + 0 = 31.
        result = 31 * result + (getKwMusic() != null ? getKwMusic().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MvFragmentArgs{" +
                "kwmusic=" + getKwMusic() +
                "}";
    }

    public static class Builder {

        public Builder() {
        }

    }
}
