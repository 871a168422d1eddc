/*
 * Stores the fetched MV rate text into the held song's mvQuality; a null or empty response is only
 * logged and leaves the song unchanged.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.KwVideoListener;

final class PlayMusicUtils$1 implements KwVideoListener<String> {

    /**
     * Must be set before the callback fires; it is used without a null check.
     */
    Music music;

    @Override
    public void onFetched(int responseCode, String responseTime, String responseText) {
        String rate = responseText;
        if (rate == null || rate.length() == 0) {
            KwLog.d(" fetchMvRateInfo ", "返回数据为空");
            return;
        }
        KwLog.info("PlayMusicUtils", " fetchMvRateInfo MV码率为:" + rate);
        music.mvQuality = rate;
    }
}
