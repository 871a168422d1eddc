package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;

/**
 * Quality checks for downloads.
 */
public class DownloadUtils {

    /**
     * Picks the quality to download and stores it in music.selectedQuality: for AUTO the best
     * resource the song has, else the given quality. False when the song has no resource of that
     * quality (or none at all for AUTO).
     */
    public static boolean checkMusicQuality(Music music, MusicQuality quality) {
        if (music == null) {
            return false;
        }
        NetResource resource = (quality == null || quality == MusicQuality.AUTO)
                ? music.getBestResource() : music.getResource(quality);
        if (resource == null) {
            return false;
        }
        music.selectedQuality = (quality == null || quality == MusicQuality.AUTO)
                ? resource.quality : quality;
        return true;
    }
}
