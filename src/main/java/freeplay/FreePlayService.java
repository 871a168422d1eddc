/*
 * Free-play checks for a Music item or an rid: playability, remaining time, limit status and info,
 * with a reset.
 */
package freeplay;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.limitfreeplay.ZenraTroInfo;

public interface FreePlayService {
    boolean checkPlayable(Music music, boolean showTip);
    long getRemainTime(String rid);
    ZenraTroInfo getZenraTroInfo(String rid);
    int getLimitStatus(String rid);
    boolean isFreePlaying();
    boolean isFreeMusic(Music music);
    boolean isZenraTroEnabled();
    void reset();
}
