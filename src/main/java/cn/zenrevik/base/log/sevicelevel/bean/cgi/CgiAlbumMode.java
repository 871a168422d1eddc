/*
 * Holds a mode name fixed at construction and returns it unchanged as the SubTypeMode name; the
 * argument carries the source-only Mode annotation.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CgiAlbumMode implements SubTypeMode {
    private final String modeName;

    public CgiAlbumMode(@Mode String modeName) {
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
