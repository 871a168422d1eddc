/*
 * Holds no fields; its only member is a no-argument constructor.
 */
package cn.zenrevik.base.db.old;

import java.util.ArrayList;

/**
 * 类描述：列表
 */
public class OldMusicList {
    public OldMusicList() {
        new ArrayList<>();
        new ArrayList<>();
    }
}
