/*
 * Adds a prefetch flag and an int position to MusicChargeTask; MusicChargeCheckImpl stores its
 * dcMode there, or -1 for VIP list downloads.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class DownloadChargeTask extends MusicChargeTask {

    public boolean prefetch;
    public int position;

    public DownloadChargeTask(String action, MusicChargeConstant.MusicChargeEntrance entrance, DownloadProxy.Quality quality, List<Music> musics, boolean prefetch, int position) {
        super(action, entrance, quality, musics);
        this.prefetch = prefetch;
        this.position = position;
    }
}
