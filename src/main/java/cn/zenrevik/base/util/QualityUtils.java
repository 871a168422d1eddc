package cn.zenrevik.base.util;

import app.playback3.TrafficUtils;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

public class QualityUtils {

    private static final String TAG = "QualityUtils";

    public static MusicQuality toMusicQuality(DownloadProxy.Quality quality) {
        // Q_LOW, Q_AUTO, any other value and null all fall through to FLUENT.
        MusicQuality musicQuality = MusicQuality.FLUENT;
        if (quality != null) {
            switch (quality) {
                case Q_LOSSLESS:
                    musicQuality = MusicQuality.LOSSLESS;
                    break;
                case Q_PERFECT:
                    musicQuality = MusicQuality.PERFECT;
                    break;
                case Q_HIGH:
                    musicQuality = MusicQuality.HIGHQUALITY;
                    break;
            }
        }
        return musicQuality;
    }

    /** Same as toMusicQualityType(quality). */
    public static MusicChargeConstant.MusicQualityType toQualityType(int quality) {
        return toMusicQualityType(quality);
    }

    /**
     * quality is a DownloadProxy.Quality ordinal. An ordinal that matches no listed level returns
     * null, so callers must handle a null result.
     */
    public static MusicChargeConstant.MusicQualityType toMusicQualityType(int quality) {
        MusicChargeConstant.MusicQualityType musicQualityType = null;
        if (quality == DownloadProxy.Quality.Q_LOSSLESS.ordinal()) {
            musicQualityType = MusicChargeConstant.MusicQualityType.F;
        } else if (quality == DownloadProxy.Quality.Q_PERFECT.ordinal()) {
            musicQualityType = MusicChargeConstant.MusicQualityType.S;
        } else if (quality == DownloadProxy.Quality.Q_HIGH.ordinal()) {
            musicQualityType = MusicChargeConstant.MusicQualityType.H;
        } else if (quality == DownloadProxy.Quality.Q_LOW.ordinal()) {
            musicQualityType = MusicChargeConstant.MusicQualityType.L;
        } else if (quality == DownloadProxy.Quality.Q_AUTO.ordinal()) {
            // Q_AUTO resolves against the current network. An empty network type name gives L and
            // any other name gives H.
            if (NetworkStateUtil.getNetworkTypeName().equals("")) {
                musicQualityType = MusicChargeConstant.MusicQualityType.L;
            } else {
                musicQualityType = MusicChargeConstant.MusicQualityType.H;
            }
        }
        return musicQualityType;
    }

    /**
     * Precondition: quality must be non-null for the non-EXACT modes, because its ordinal is read.
     */
    public static MusicQuality getLimitedQuality(MusicQuality quality, Music music) {
        if (music == null) {
            KwLog.debug(TAG, "getLimitedQuality music is null");
            return quality;
        }

        switch (music.getLimitQualityMode()) {
            // EXACT ignores the requested quality and always returns the song's limit.
            case EXACT:
                return music.getLimitQuality();
            case DOWN_COMPATIBLE:
                // Comparison uses MusicQuality declaration order. For example, a request at
                // ordinal 3 with a limit at ordinal 1 gives ordinal 1 here and ordinal 3 in the
                // default branch.
                return MusicQuality.values()[Math.min(quality.ordinal(), music.getLimitQuality().ordinal())];
            default:
                // Any other mode keeps the higher of the two, so the limit acts as a floor.
                return MusicQuality.values()[Math.max(quality.ordinal(), music.getLimitQuality().ordinal())];
        }
    }

    private static int getWhenPlayQualitySetting() {

        return ModMgr.getSettingMgr().getDownloadWhenPlayQuality();
    }

    public static MusicQuality getListenQuality() {
        int quality = getWhenPlayQualitySetting();
        MusicQuality musicQuality = MusicQuality.FLUENT;//默认流畅
        // Setting integers are read as MusicQuality ordinals. Values from 0 to LOSSLESS's ordinal
        // index directly into values(); anything else, including negatives, keeps FLUENT and logs
        // a warning.
        if (quality >= 0 && quality <= MusicQuality.LOSSLESS.ordinal()) {
            musicQuality = MusicQuality.values()[quality];
        } else {
            KwLog.warn(TAG, String.format("set listen quality out of range, setting_quality:%s listen_quality:%s", quality, musicQuality));
        }

        return musicQuality;
    }

    /**
     * Quality (ordinal) of the song's play-cache file, by the bitrate its name carries
     * (".../cache_42.320.song" gives PERFECT); a name without one gives FLUENT.
     */
    public static int getFileQuality(Music music) {
        // music must be non-null, since its filePath is read directly.
        MusicQuality quality = MusicQuality.ofBitrate(DownCacheMgr.parseBitrateFromPath(music.filePath));
        return quality == null ? MusicQuality.FLUENT.ordinal() : quality.ordinal();
    }

    /**
     * Whether a play or prefetch at the quality drops to HIGHQUALITY to save mobile traffic: the
     * same checks as TrafficUtils.showQualityToast (the traffic-saving quality switch is on, this
     * month's traffic has reached its limit, the quality is above HIGHQUALITY and the song is not
     * played from the play-cache list).
     */
    public static boolean shouldDowngradeToHigh(DownloadProxy.Quality quality, Music music) {
        TrafficUtils traffic = TrafficUtils.INSTANCE;
        // The two ordinal checks admit only levels declared after Q_HIGH up to and including
        // Q_LOSSLESS. quality and music must both be non-null once the earlier checks pass.
        return traffic.isQualityTrafficEnabled()
                && ScaleUtils.getScaledValue() >= traffic.getMonthLimit(traffic.getQualityType())
                && quality.ordinal() > DownloadProxy.Quality.Q_HIGH.ordinal()
                && quality.ordinal() <= DownloadProxy.Quality.Q_LOSSLESS.ordinal()
                && !music.inCacheList;
    }

    public static DownloadProxy.Quality getDownloadQuality() {
        return toDownloadQuality(getListenQuality());
    }

    /**
     * Maps one-to-one from MusicQuality to DownloadProxy.Quality, with FLUENT becoming Q_LOW. A
     * null input, or any value not listed, returns null.
     */
    public static DownloadProxy.Quality toDownloadQuality(MusicQuality listenQuality) {
        if (listenQuality == null) {
            return null;
        }
        if (listenQuality == MusicQuality.LOSSLESS)
            return DownloadProxy.Quality.Q_LOSSLESS;
        if (listenQuality == MusicQuality.PERFECT)
            return DownloadProxy.Quality.Q_PERFECT;
        if (listenQuality == MusicQuality.HIGHQUALITY)
            return DownloadProxy.Quality.Q_HIGH;
        if (listenQuality == MusicQuality.FLUENT)
            return DownloadProxy.Quality.Q_LOW;
        if (listenQuality == MusicQuality.AUTO)
            return DownloadProxy.Quality.Q_AUTO;
        return null;
    }

}
