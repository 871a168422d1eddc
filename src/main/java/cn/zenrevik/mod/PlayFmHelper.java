package cn.zenrevik.mod;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayFmHelper
 *
 * @description 播放 Fm工具
 */
public class PlayFmHelper {

    /**
     * 播放 FM 电台
     *
     * @param content {@link FMContent}
     */
    public static void playFm(FMContent content) {
        if (content == null) {
            KwLog.d("playFm", "FMContent is null, please check!!!");
            return;
        }

        // Wraps the single station in a one-element list so it plays at index 0.
        List<FMContent> list = new ArrayList<>();
        list.add(content);
        ModMgr.getFmPlayControl().playFm(list, 0);
    }

    /**
     * 播放 FM 电台
     *
     * @param list  fm list
     * @param index 当前需要播放的 index
     * @return false list 为空或者 index 无效
     */
    public static boolean playFm(List<FMContent> list, int index) {
        // Rejects a null or empty list or an index outside 0..size-1 before touching the play
        // control.
        if (list == null || list.isEmpty() || index < 0 || index >= list.size()) {
            return false;
        }
        return ModMgr.getFmPlayControl().playFm(list, index);
    }
}
