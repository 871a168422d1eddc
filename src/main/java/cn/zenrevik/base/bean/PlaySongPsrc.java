package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * Has no fields, so instances serialize with no state.
 */
public class PlaySongPsrc implements Serializable {

    /** The part this source adds to a play log's PSRC; with no fields it adds nothing. */
    public String toLogString() {
        return "";
    }
}
