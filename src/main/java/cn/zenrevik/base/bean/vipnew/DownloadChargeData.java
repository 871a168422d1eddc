/*
 * Extends MusicChargeData with a batch flag and a count. The first four arguments go to the
 * four-argument constructor, so extras stays null.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class DownloadChargeData
        extends MusicChargeData {

    public boolean batch;
    public int count;

    public DownloadChargeData(String s, MusicChargeConstant.MusicChargeEntrance musicchargeentrance, DownloadProxy.Quality quality,
            List list, boolean flag, int i) {
        super(s, musicchargeentrance, quality, list);
        batch = flag;
        count = i;
    }
}
