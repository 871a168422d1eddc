package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * Has no fields, so instances serialize with no state.
 */
public class PlaySongPsrc implements Serializable {
}
