/*
 * Contract for removing songs from lists, with or without deleting their files.
 */
package app.list;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface MusicListEditor {
    boolean removeMusic(List<Music> musics);

    boolean removeMusicAndFiles(List<Music> musics, boolean removeFiles);
}
