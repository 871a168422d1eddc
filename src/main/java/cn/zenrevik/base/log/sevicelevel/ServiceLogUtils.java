package cn.zenrevik.base.log.sevicelevel;

import app.log2.LogReporter;
import app.log2.StatsSender;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;

/**
 * Service-level records of the player. The other service-level records (login, cloud sync, page,
 * music operation) are sent by app.log2.LogReporter.
 */
public final class ServiceLogUtils {

    private ServiceLogUtils() {
    }

    /**
     * One PLAY_* record at the end of a playback: the list it was played from (LSRC), the quality
     * ordinal, the song, how long it played and the position it reached (RPT).
     */
    public static void sendPlayLog(PlayLog.LogType logType, PlayLog.Result result, Music music, int position,
                                   int quality, String source, long playedMillis) {
        PlayLog playLog = new PlayLog();
        playLog.setLogType(logType);
        playLog.setResult(result);
        playLog.setMusic(music);
        playLog.setRpt(position);
        playLog.setQuality(quality);
        playLog.setSource(source);
        playLog.setPlayLength(playedMillis);
        LogReporter.fillCommonFields(playLog);
        StatsSender.send(playLog);
    }
}
