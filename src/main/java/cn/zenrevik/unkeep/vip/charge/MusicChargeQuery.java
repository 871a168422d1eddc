package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * One charge request as the charge tasks and their listeners see it; {@link MusicChargeTask}
 * holds the data.
 */
public interface MusicChargeQuery {

    String getTag();

    MusicChargeConstant.MusicChargeEntrance getEntrance();

    List<Music> getMusics();

    DownloadProxy.Quality getQuality();

    String getAction();

    boolean isVinyl();
}
