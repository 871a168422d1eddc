/*
 * Holds a mode name string fixed at construction and returns it unchanged from name(), so callers
 * can treat it as a SubTypeMode.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CgiArtistMode implements SubTypeMode {
    private final String modeName;

    public CgiArtistMode(String modeName) {
        this.modeName = modeName;
    }

    @Override
    public String name() {
        return modeName;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
}
