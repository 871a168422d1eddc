/*
 * Decides whether a song may be played or downloaded. It answers at once through the caller's
 * listener for vinyl, car-vip-only, authorised, downgradable and offline cases. Otherwise it
 * starts a MusicChargeTask on the IMMEDIATELY pool, passing the current user's uid and session and
 * the taskListener from the constructor. Downloads go straight to MusicListUtils when charging is
 * disabled, or when the song is free and the check is not forced.
 */
package cn.zenrevik.mod.vipnew;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.util.ArrayList;
import java.util.List;

public class MusicChargeCheckImpl implements MusicChargeCheck {
    private static String freeText = "可免费播放";
    private static String needAlbumText = "需要购买专辑";
    private static String needCarVipText = "需要购买车载vip";
    private static String needSongText = "需要购买单曲";
    private static String needVipText = "需要购买vip";
    private static String noNetworkText = "没有网络连接";
    private final String logTag = "MusicChargeCheckImpl";
    private MusicChargeTaskListener taskListener;

    protected MusicChargeCheckImpl(MusicChargeTaskListener listener) {
        this.taskListener = listener;
    }

    /**
     * A logged-in status with no user info returns without starting a task. With no login and no
     * fallback profile, the task gets uid -1, a null session and noCheckLogin false.
     */
    private void startChargeTask(MusicChargeData data) {
        int uid = -1;
        String sessionId = null;
        boolean noCheckLogin = false;
        UserInfo user;
        if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN) {
            LogMgr.info("升级", "登陆状态校验歌曲");
            user = ModMgr.getUserInfoMgr().getUserInfo();
            if (user == null) {
                return;
            }
            uid = user.getUid();
            sessionId = user.getSessionId();
        } else {
            LogMgr.info("升级", "非登陆状态校验歌曲");
            user = MusicChargeUtils.getNoLoginUserInfo();
            if (user != null) {
                noCheckLogin = true;
                uid = user.getUid();
                sessionId = user.getSessionId();
            }
        }
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MusicChargeTask(uid, sessionId, data, this.taskListener, noCheckLogin));
    }

    // looks for a lower quality that can be played for free and remembers it on the music
    private boolean pickFreeQuality(Music music, DownloadProxy.Quality dQuality) {
        // Ordinals are tried from the requested one down to 1, so ordinal 0 is never chosen. For a
        // request with ordinal 3, it checks 3, 2 and 1. The first free one is stored as
        // music.freeQuality. A fixed-quality song never downgrades.
        if (music.isQualityFixed()) {
            return false;
        }
        for (int i = dQuality.ordinal(); i > 0; i--) {
            if (music.isQualityFree(QualityUtils.downloadQualityToMusicQuality(DownloadProxy.Quality.values()[i]))) {
                music.freeQuality = i;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkDownload(Context context, Music music, boolean isBatch, int batchCount) {
        return checkDownloadCharge(context, music, isBatch, batchCount, false);
    }

    /**
     * Always returns false, whether it downloads directly or starts a charge task. isForce skips
     * the free-song shortcut, so a free song still goes through the charge task. A charge task is
     * always built with SINGLE_DOWNLOAD and Q_LOW, whatever the batch flag.
     */
    public boolean checkDownloadCharge(Context context, Music music, boolean isBatch, int batchCount, boolean isForce) {
        boolean isFull = MusicChargeUtils.isChargeEnabled();
        List<Music> musicList = new ArrayList(1);
        musicList.add(music);
        if (isFull) {
            if (music != null && music.chargeFlag == 0 && music.isDownloadFree()) {
                if (!isForce) {
                    MusicListUtils.downloadMusicInner(context, music, isBatch, null, -1);
                    return false;
                }
            }
            startChargeTask(new DownloadChargeData("download", MusicChargeConstant.MusicChargeEntrance.SINGLE_DOWNLOAD, DownloadProxy.Quality.Q_LOW, musicList, isBatch, batchCount));
            return false;
        }
        MusicListUtils.downloadMusicInner(context, music, isBatch, null, -1);
        return false;
    }

    @Override
    public boolean checkBeforePlay(List<Music> musicList, int index, DownloadProxy.Quality quality, MusicChargeListener listener) {
        if (listener == null) {
            return false;
        }
        LogMgr.debug("MusicChargeCheckImpl", "checkbeforeplay");
        // Valid indexes run from 0 to size minus 1; anything else returns false without a
        // callback.
        if (musicList == null || index <= -1 || index >= musicList.size()) {
            return false;
        }
        Music music = (Music) musicList.get(index);
        if (music == null) {
            return false;
        }
        MusicChargeStatus status;
        // Vinyl type 1 needs a login and then car-vip status. The listener is already known to be
        // non-null, so each branch here calls it.
        if (music.getVinylType() == 1) {
            if (!UserInfoHelper.isLogin()) {
                status = MusicChargeStatus.VinylNeedLogin;
                if (listener != null) {
                    listener.onChargeChecked(music, status, needCarVipText);
                }
                return false;
            } else if (MusicChargeUtils.isCarVip()) {
                status = MusicChargeStatus.Free;
                if (listener != null) {
                    listener.onChargeChecked(music, status, freeText);
                    return true;
                }
            } else {
                status = MusicChargeStatus.CarVip;
                if (listener != null) {
                    listener.onChargeChecked(music, status, needCarVipText);
                }
                return false;
            }
        }
        if (music.isCarVipOnly()) {
            if (MusicChargeUtils.isCarVip()) {
                status = MusicChargeStatus.Free;
                listener.onChargeChecked(music, status, freeText);
                return true;
            } else {
                status = MusicChargeStatus.CarVip;
                listener.onChargeChecked(music, status, needCarVipText);
                return false;
            }
        }
        boolean canPlay = MusicChargeUtils.hasAuth(music, MusicChargeConstant.AuthType.PLAY);
        // Counts as offline only when the network is down and the song has no encrypted local
        // file. A song with such a file can still reach the Fail branch below if it lacks play
        // rights and no free quality is found.
        boolean noNetwork = !NetworkStateUtil.isAvaliable() && !VipEncryptUtil.hasEncryptFile(music);
        if (!canPlay || noNetwork) {
            // Downgrading is skipped when the song disables it or when offline.
            if (!(music.disableDowngrade || noNetwork)) {
                if (pickFreeQuality(music, quality)) {
                    status = MusicChargeStatus.Free;
                    listener.onChargeChecked(music, status, freeText);
                    return true;
                }
            }
            // Only the chosen song is charged, but the full list is passed along with it.
            if (NetworkStateUtil.isAvaliable()) {
                List<Music> singleMusicList = new ArrayList(1);
                singleMusicList.add(music);
                startChargeTask(new MusicChargeData("play", MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, quality, singleMusicList, musicList));
                return false;
            }
            status = MusicChargeStatus.Fail;
            listener.onChargeChecked(music, status, noNetworkText);
            return true;
        }
        status = MusicChargeStatus.Free;
        listener.onChargeChecked(music, status, freeText);
        return true;
    }
}
