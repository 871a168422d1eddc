package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import app.log.LogManager;
import app.log.LogUtil;

import app.startup.data.CopyrightChecker;
import app.startup.data.OverseasCopyrightChecker;

import app.userinfo.PartnerTypeChecker;
import app.userinfo.UserInfoHelper;

import app.player5.ServiceHub;

import app.ixravio.Callback;
import app.ixravio.IxraVioV2;

import app.bean.AccompanyQuota;
import app.bean.GenericResult;

import app.model2.TryTokenInfoChild;
import app.model2.TryTokenResult;

import app.vip.user.MusicChargeUtils;
import app.vip.user.VipMgrFactory;

import app.vip.report.VipStateListener;

import vip.consume.BatchDownloader;
import vip.consume.ChargeListener;
import vip.consume.ConsumptionQuery;

import karaoke.KaraokeUtils;

import freeplay.MusicLimitChecker;

import download.DownloadTypeInfo;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.mod.stronglogin.StrongLoginManager2;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;

import java.util.List;

public class MusicCharge {

    /**
     * The check started by the latest checkBeforePlay; a new play check calls cancel() on the
     * previous one before replacing it, so play checks share this single slot.
     */
    private static BatchDownloader pendingCharge;
    /**
     * Point balance written only by setPoints; deductPointsForTrial reads it to compute the
     * remaining points it shows, using a local variable, so this field keeps its value.
     */
    private static int points;

    public static void chargeForDownload(final Music music, boolean allowLowerQuality, int position, final VipStateListener listener) {
        if ((music.getCloudFlag() == 1) && music.isDownloadCloud()) {
            if (listener != null) {
                listener.onStart();
            }
            LogManager.info("MusicChargeManager", "云盘歌曲下载 鉴权放过");
            return;
        }
        //该音乐不能播放
        if (music.isNoCopyright()) {
            if (listener != null) {
                listener.onError(PlayDelegate.ErrorCode.NOCOPYRIGHT);
            }
            return;
        }
        // The requested download quality comes from the song's own downQuality, not from the
        // global setting used by the play and prefetch checks.
        DownloadProxy.Quality downloadQuality = QualityUtils.toDownloadQuality(music.downQuality);
        // The listener only acts on onVipUserInfoList and onError. onSuccess is left
        // empty on purpose here.
        MusicChargeCheckImpl check = new MusicChargeCheckImpl(new ChargeListener() {
            @Override
            public void onVipUserInfoList(MusicChargeQuery task, List<VipUserInfo> vipUserInfos, boolean vipInfo) {
                // With VIP info, the returned VIP list is stored as temporary, and the first
                // song's downQuality is fitted to its resources with no forced drop to HIGH
                // (downgradeRequested false). That value is written back, and the flow continues
                // through fetchSourceThenDeal into dealQualityResult.
                if (vipInfo) {
                    VipMgrFactory.getInstance().setTemporaryVipUserInfos(vipUserInfos);
                    // Only a DownloadChargeTask with at least one song continues here; any other
                    // task type gets no listener call from this branch.
                    if (task != null && task.getMusics() != null && task instanceof DownloadChargeTask) {
                        DownloadChargeTask t = (DownloadChargeTask) task;
                        if (task.getMusics().size() > 0) {
                            Music music = t.getMusics().get(0);
                            DownloadProxy.Quality quality = QualityUtils.toDownloadQuality(music.downQuality);
                            DownloadProxy.Quality proxyQuality = dealWithMusicQuality(music, quality,
                                    false, DownloadProxy.DownType.SONG);
                            // Writing the fitted quality back into music.downQuality means
                            // dealQualityResult and the later download both use the adjusted
                            // value.
                            music.downQuality = QualityUtils.toMusicQuality(proxyQuality);
                            fetchSourceThenDeal(music, t.prefetch, t.position, task, listener);
                        }
                    }
                } else {
                    // Without VIP info, the same quality fitting runs, and the task's entrance
                    // then picks the decision in dispatchDownloadResult.
                    DownloadChargeTask t = (DownloadChargeTask) task;
                    List<Music> musics = t.getMusics();
                    final Music music = musics.get(0);
                    DownloadProxy.Quality quality = QualityUtils.toDownloadQuality(music.downQuality);
                    DownloadProxy.Quality proxyQuality = dealWithMusicQuality(music, quality,
                            false, DownloadProxy.DownType.SONG);
                    music.downQuality = QualityUtils.toMusicQuality(proxyQuality);
                    DownloadProxy.Quality downQuality = QualityUtils.toDownloadQuality(music.downQuality);
                    dispatchDownloadResult(downQuality, task, listener, true);
                }
            }

            @Override
            public void onSuccess(final MusicChargeQuery task, final MusicChargeTask2 result) {
            }

            @Override
            public void onError(final MusicChargeQuery task, PlayDelegate.ErrorCode errorCode) {
                // Query failures go to the caller's listener with the error code unchanged.
                LogUtil.logInfo("musicCharge","charge faild");
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }

            @Override
            public void onQueryResult(final MusicChargeQuery task, ChargeTask taskItem) {

            }
        });
        // A synchronous pass uses the caller's allowLowerQuality and position, because no task
        // exists yet.
        if (check.downloadSingle(music, allowLowerQuality, position, downloadQuality)) {
            fetchSourceThenDeal(music, allowLowerQuality, position, null, listener);
        }
    }

    /**
     * Songs already consumed by rid pass at once. Without auth info, or without a download result
     * for the task's quality, the decision rests on VIP status and the perfect-or-above quality
     * pair. Otherwise dealResult decides in download mode (isDown true, isCachePlay false).
     */
    private static void dealQualityResult(Music music, DownloadChargeTask task, VipStateListener listener) {
        if (ConsumptionQuery.getInstance().isConsumed(music.rid)) {
            if (listener != null) {
                // markChargePassed runs only when a listener is present; with no listener the song
                // still returns here without being marked.
                music.markChargePassed();
                listener.onStart();
            }
            return;
        }
        // The boolean returned by clearUserData is used as the VIP flag in the checks below.
        boolean isVip = UserInfoHelper.clearUserData();
        MusicAuthInfo authInfo = music.authInfo;
        // FLUENT is kept as the best available quality when getBestResource throws, so the lookup
        // failure is logged and the checks go on.
        MusicQuality maxMusicQuality = MusicQuality.FLUENT;
        try {
            maxMusicQuality = music.getBestResource().quality;
        } catch (Exception e) {
            LogManager.errorWithThrowable("MusicChargeManager", " m:dealQualityResult ", e);
        }
        if (authInfo == null) {
            // Example: a non-VIP requests a perfect-or-above downQuality and the song's best
            // resource is also perfect-or-above, so the result is NEED_VIP. A VIP in the same case
            // still gets NEED_VIP in the else branch unless FeatureGate.isAllowed() or
            // refreshVipInfo() is true. All other requests start.
            if (!isVip && music.downQuality.isPerfectOrAbove() && maxMusicQuality.isPerfectOrAbove()) {
                if (listener != null) {
                    listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                }
            } else {
                if (listener != null) {
                    if (music.downQuality.isPerfectOrAbove() && maxMusicQuality.isPerfectOrAbove() && !FeatureGate.isAllowed() && !UserInfoHelper.refreshVipInfo()) {
                        listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    } else {
                        listener.onStart();
                    }
                }
            }
            return;
        }
        MusicAuthResult result = authInfo.getDownloadResult(task.getQuality());
        if (result == null) {
            // Same rules as the missing-auth-info case above, applied when auth info exists but
            // holds no download result for the task's quality.
            if (!isVip && music.downQuality.isPerfectOrAbove() && maxMusicQuality.isPerfectOrAbove()) {
                if (listener != null) {
                    listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                }
            } else {
                if (listener != null) {
                    if (music.downQuality.isPerfectOrAbove() && maxMusicQuality.isPerfectOrAbove() && !FeatureGate.isAllowed() && !UserInfoHelper.refreshVipInfo()) {
                        listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    } else {
                        listener.onStart();
                    }
                }
            }
            return;
        }
        DownloadProxy.Quality quality = QualityUtils.toDownloadQuality(music.downQuality);
        dealResult(music, quality, result, listener, true, false);
    }


    /**
     * The prefetch check validates the list and position, and lets limited-free songs and
     * play-type-1 songs pass. Everything else is checked through batchDownloadAudition at the
     * global download quality, so the result comes either synchronously (true return) or through
     * the callback.
     */
    public static void checkBeforePrefetch(List<Music> musics, int position, final VipStateListener listener) {

        if (musics == null || musics.isEmpty()) {
            LogManager.error("MusicChargeManager", "checkMusicBeforePrefetch list is null or empty");
            listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }
        // Position must lie in [0, size); for a list of 3 songs, positions 0 to 2 are accepted and
        // 3 gives ERROR_INVALID.
        if (position < 0 || position >= musics.size()) {
            LogManager.error("MusicChargeManager", "checkMusicBeforePrefetch pos invalid "  + position + ",size:" + musics.size());
            listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }
        final Music music = musics.get(position);
        if (music != null) {
            // The limited-free pass needs a non-null listener; with a null listener the song falls
            // through to the play-type check.
            if (MusicLimitChecker.isLimitedFreeSong(music) && null != listener) {
                listener.onStart();
                return;
            }
            if (music.getMusicPlayType() == 1) {
                LogManager.error("MusicChargeManager", "playProcess -> checkMusicBeforePrefetch 云盘 鉴权放过");
                if (listener != null) {
                    listener.onStart();
                }
                return;
            }
        }
        DownloadProxy.Quality quality = QualityUtils.getDownloadQuality();
        MusicChargeCheckImpl check = new MusicChargeCheckImpl(new ChargeListener() {
            @Override
            public void onVipUserInfoList(MusicChargeQuery task, List<VipUserInfo> vipUserInfos, boolean vipInfo) {
                LogUtil.logInfoMessage("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeSuccess");
                // The task carries the quality given to batchDownloadAudition, which the song's
                // resources can still narrow.
                DownloadProxy.Quality quality = task.getQuality();
                List<Music> musics = task.getMusics();
                if (musics == null || musics.size() == 0) {
                    LogUtil.logInfoMessage("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeSuccess musics.size() == 0");

                    if (listener != null) {
                        listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
                    }

                    return;
                }
                Music music = musics.get(0);
                // resolvePlayQuality may force HIGH when QualityUtils.shouldDowngradeToHigh says
                // so, and then fits the quality between the song's lowest and best resources.
                DownloadProxy.Quality downloadQuality = resolvePlayQuality(music, quality, DownloadProxy.DownType.PREFETCH);
                if (vipInfo) {
                    // Play type 2 replaces the quality with Q_BCMS before the play result is
                    // looked up.
                    DownloadProxy.Quality karaokeQuality = dealWithKaraokeQuality(music, downloadQuality, DownloadProxy.DownType.PREFETCH);
                    MusicAuthResult result = music.authInfo.getPlayResult(karaokeQuality);
                    // Prefetch passes isCachePlay false, so the karaoke-token path in dealResult
                    // is never taken for a prefetch.
                    dealResult(music, karaokeQuality, result, listener, false, false);
                } else {
                    dispatchDownloadResult(downloadQuality, task, listener, false);
                }
            }

            @Override
            public void onSuccess(final MusicChargeQuery task, final MusicChargeTask2 result) {
                LogUtil.logInfoMessage("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeStart");
            }

            @Override
            public void onError(final MusicChargeQuery task, PlayDelegate.ErrorCode errorCode) {
                LogUtil.logInfo("checkMusicBeforePrefetch","charge faild");
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }

            @Override
            public void onQueryResult(final MusicChargeQuery task, ChargeTask taskItem) {

            }
        });
        // A true return means the audition check passed without waiting for the callback.
        if (check.batchDownloadAudition(musics, position, quality)) {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    public static void checkBeforePlay(final List<Music> musics, final int playIndex, final VipStateListener listener) {
        if (musics == null || musics.isEmpty() || playIndex < 0 || playIndex >= musics.size()) {
            if (listener != null) {
                LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> ERROR_INVALID");
                listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            }
            return;
        }
        DownloadProxy.Quality quality = QualityUtils.getDownloadQuality();
        Music music = musics.get(playIndex);
        // When the song's play quality is not AUTO, the global quality is capped by
        // QualityUtils.getLimitedQuality for this song, and the song's play quality is set to the
        // capped value.
        if (musics.get(playIndex).getPlayQuality() != MusicQuality.AUTO) {
            MusicQuality availableQuality = QualityUtils.getLimitedQuality(QualityUtils.toMusicQuality(quality), musics.get(playIndex));
            quality = QualityUtils.toDownloadQuality(availableQuality);
            music.setPlayQuality(availableQuality, "chargeLimit");
        }

        // A temporary listen quality overrides the previous step: the request becomes Q_HIGH and
        // the song's play quality HIGHQUALITY.
        if (ServiceHub.getAdMgr().isTemporaryListenQuality()) {
            quality = DownloadProxy.Quality.Q_HIGH;
            music.setPlayQuality(MusicQuality.HIGHQUALITY, "tempQuality");
            LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 使用临时quality  = " + quality);
        }
        LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> quality = " + quality);

        // 当前地区没有版权时不允许播放
        if (!CopyrightChecker.getInstance().isOverseasAllowed()) {
            // When overseas playback is not allowed, NO_COPYRIGHT_LOCATION ends the check; with a
            // null listener the remaining checks still run.
            LogManager.info("MusicChargeManager", "location "  + CopyrightChecker.getInstance().getClientArea() + " ip: " + CopyrightChecker.getInstance().getClientIp() + " has no copyright");
            if (listener != null) {
                LogManager.error("MusicChargeManager", "playProcess" + " -> checkMusicBeforePlay NO_COPYRIGHT_LOCATION");
                listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                return;
            }
        }
        // For resourceType 3 songs, refreshVipInfo() true passes, and any other case gets NEED_VIP
        // whether or not a local session exists. A null listener lets the check continue past this
        // block.
        if (music.resourceType == 3) {
            if (UserInfoHelper.refreshVipInfo()) {
                LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE isCarVip");
                if (listener != null) {
                    LogManager.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE pass");
                    listener.onStart();
                    return;
                }
            } else if (UserInfoHelper.hasLocalSession()) {
                if (listener != null) {
                    LogManager.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE NEED_VIP");
                    listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    return;
                }
            } else {
                if (listener != null) {
                    LogManager.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE NOT_LOGIN");
                    listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                    return;
                }
            }
        }

        // Songs with cloud flag 1 and play type 1 skip the charge query and pass.
        if ((music.getCloudFlag() == 1) && music.getMusicPlayType() == 1) {
            LogManager.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay 云盘 鉴权放过");
            if (listener != null) {
                listener.onStart();
            }
            return;
        }
        if (music.isNoCopyright() && listener != null) {//违反联网版权
            LogManager.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay NOCOPYRIGHT");
            listener.onError(PlayDelegate.ErrorCode.NOCOPYRIGHT);
            return;
        }
        //如果没资源Id
        if (music.rid <= 0) {
            //判断本地文件存不存在
            if (FileUtils.fileExists(music.filePath)) {
                // Without a resource id (rid <= 0) no charge query can run, so an existing local
                // file passes and a missing one fails with FILENOTEXIST.
                LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> has path no rid");
                if (listener != null) {
                    listener.onStart();
                }
            } else {
                LogManager.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> FILENOTEXIST");
                if (listener != null) {
                    listener.onError(PlayDelegate.ErrorCode.FILENOTEXIST);
                }
            }
            return;
        }
        final String playFilePath = music.filePath;
        // This offline branch needs an existing file, no network and a non-null listener; every
        // other case, including an online play of a local file, takes the else branch.
        if (FileUtils.fileExists(playFilePath) && !NetworkUtils.isNetworkAvailable() && listener != null) {

            boolean isTryMusic = FileUtils.isTryCache(playFilePath);
            // In test mode, a non-trial local file is checked against its stored bitrate before it
            // is allowed to play offline.
            if (!isTryMusic && AppConfig.isTestMode()) {
                int playCacheBitrate;
                // Files that are not cache files take their bitrate from the download record for
                // the rid; cache files read it from their info file.
                if (!DownCacheMgr.isCacheFile(playFilePath)) {
                    playCacheBitrate = DownCacheMgr.getDownloadMusicBitrate(music.rid);
                } else {
                    playCacheBitrate = DownCacheMgr.getBitrateFromInfoFile(playFilePath);
                }
                LogManager.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay playCacheBitrate："  + playCacheBitrate);
                //获取本地音乐音质
                MusicQuality playCacheQuality = MusicQuality.ofBitrate(playCacheBitrate);
                // An unknown bitrate maps to no quality and is reported as NO_NETWORK.
                if (playCacheQuality == null) {
                    LogManager.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay playCacheQuality is null");
                    listener.onError(PlayDelegate.ErrorCode.NO_NETWORK);

                    return;
                }
                // Enum order is used as rank: a cached quality above HIGHQUALITY plays offline
                // only when refreshSession(), refreshVipInfo() or consumption of the rid allows
                // it; otherwise the result is NO_NETWORK.
                if (playCacheQuality.ordinal() > MusicQuality.HIGHQUALITY.ordinal() &&
                        !UserInfoHelper.refreshSession() &&
                        !UserInfoHelper.refreshVipInfo() &&
                        !ConsumptionQuery.getInstance().isConsumed(music.rid)) {
                    LogManager.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay 简洁版 无网络 高品以上音质必须是车载会员以上 或者已购");
                    listener.onError(PlayDelegate.ErrorCode.NO_NETWORK);
                    return;
                }
            }
            // The trial-cache flag on the song follows the file kind, so later playback knows
            // whether the local file is a trial cache.
            if (isTryMusic) {
                music.tryCache = true;
            } else {
                music.tryCache = false;
            }
            // checkNeedLogin already reports NEED_LOGIN when it returns true, so the offline pass
            // happens only when no login is required; if login is required, the listener has
            // already received NEED_LOGIN.
            boolean isNeedLogin = checkNeedLogin(listener, music.isPlayFree());

            if (music.rid <= 0 || !isNeedLogin) {
                LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> has path no net");
                listener.onStart();
                return;
            }
        } else {
            // Online path: the login requirement is checked first, and checkNeedLogin itself sends
            // NEED_LOGIN to the listener.
            if (checkNeedLogin(listener, music.isPlayFree())) {
                LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> isNeedLogin");
                return;
            }

            // Limited-free songs skip the charge query and are marked as passed.
            if (MusicLimitChecker.isLimitedFreeSong(music)) {
                LogUtil.logInfo("freePlay", "测试播放 限免歌曲【不走】鉴权 - " + music.name);
                LogUtil.logInfo("freePlay", "测试播放 限免歌曲【不走】鉴权 - token" + music.tryToken);
                LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay 测试播放 限免歌曲不走鉴权");
                music.markChargePassed();
                listener.onStart();
                return;
            }

            // The previous play check is cancelled before a new one is created, so only one
            // pending play check stays in use.
            if (pendingCharge != null) {
                pendingCharge.cancel();
            }

            pendingCharge = new MusicChargeCheckImpl(new ChargeListener() {
                @Override
                public void onVipUserInfoList(MusicChargeQuery task, List<VipUserInfo> vipUserInfos, boolean vipInfo) {
                    LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onMusicChargeSuccess");
                    //如果是黑胶的话，直接onStart 就可以了
                    if (task.isVinyl()) {
                        if (listener != null) {
                            listener.onStart();
                        }
                        return;
                    }
                    List<Music> musics = task.getMusics();
                    if (musics == null || musics.size() == 0) {
                        if (listener != null) {
                            listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
                        }
                        LogManager.error("MusicChargeManager", "playProcess -> onMusicChargeSuccess musics.size() == 0");
                        return;
                    }

                    Music music = musics.get(0);
                    DownloadProxy.Quality quality = task.getQuality();
                    // Quality fitting for play allows the forced drop to HIGH, unlike the download
                    // path.
                    DownloadProxy.Quality playQuality = resolvePlayQuality(music, quality, DownloadProxy.DownType.PLAY);

                    // A cached file or a playing cloud copy keeps the current play quality.
                    if (TextUtils.isEmpty(music.filePath) && !ServiceHub.getNetworkInfo().isCloudMusic()) {//记录本地如果已经有缓存的话，就不修改当前的音质
                        music.setPlayQuality(QualityUtils.toMusicQuality(playQuality), "onMusicChargeSuccess");
                    }
                    LogManager.info("MusicChargeManager", "playProcess -> onMusicChargeSuccess quality " + playQuality);
                    // With VIP info, play type 2 forces Q_BCMS, and a missing play result gives
                    // CHARGE_DATA_ERROR. dealResult runs with isCachePlay true, which enables the
                    // karaoke-token path.
                    if (vipInfo) {
                        DownloadProxy.Quality karaokeQuality = dealWithKaraokeQuality(music, playQuality, DownloadProxy.DownType.PLAY);
                        MusicAuthResult result = music.authInfo.getPlayResult(karaokeQuality);
                        if (result == null) {
                            if (listener != null) {
                                listener.onError(PlayDelegate.ErrorCode.CHARGE_DATA_ERROR);
                            }
                            return;
                        }
                        dealResult(music, karaokeQuality, result, listener, false, true);
                    } else {
                        // Without VIP info, the task entrance picks the decision in
                        // dispatchDownloadResult.
                        dispatchDownloadResult(playQuality, task, listener, false);
                    }
                }

                @Override
                public void onSuccess(final MusicChargeQuery task, final MusicChargeTask2 result) {
                    LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> music onMusicChargeStart");
                }

                @Override
                public void onError(final MusicChargeQuery task, PlayDelegate.ErrorCode errorCode) {
                    LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onMusicChargeFail： " + errorCode);
                    //如果VIP信息拉取失败，但已登录且是VIP，尝试使用限免播放
                    if (ErrorCode.FETCH_VIPINFO_FAILED == errorCode && !UserInfoHelper.hasLocalSession() == false && UserInfoHelper.clearUserData()) {
                        if (MusicLimitChecker.canPlayLimitedFree(music, true)) {
                            if (listener != null) {
                                music.markChargePassed();
                                listener.onStart();
                                LogManager.error("MusicChargeManager", "VIP用户歌曲鉴权失败，此时尝试进行限免播放");
                            }
                            return;
                        }
                    }
                    // 网络异常时，如果本地文件存在且可以播放，则放过
                    boolean playLocalCondition = (errorCode == ErrorCode.NETWORK_ERROR ||
                            errorCode == ErrorCode.NO_NETWORK ||
                            errorCode == ErrorCode.CHARGE_TIMEOUT);

                    // Network error, no network or timeout lets an existing local file play when
                    // the song is free, or when it is paid and the user has a session and
                    // clearUserData() is true. Example: NO_NETWORK, file present, paid song,
                    // logged in, clearUserData() true leads to onStart; all other failures are
                    // forwarded.
                    if (playLocalCondition && FileUtils.fileExists(music.filePath) &&
                            (music.isPlayFree() || !music.isPlayFree() && (UserInfoHelper.hasLocalSession() && UserInfoHelper.clearUserData()))) {
                        if (listener != null) {
                            music.markChargePassed();
                            listener.onStart();
                            LogManager.info("MusicChargeManager", " music charge network error, check local file pass");
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(errorCode);
                        }
                    }

                }

                @Override
                public void onQueryResult(final MusicChargeQuery task, ChargeTask taskItem) {
                    LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> Ts onMusicChargeStart");
                }
            });


            // For resourceType 1 songs, VIP passes. With a session, payFlag 0 sends the song to
            // the charge query and payFlag nonzero gets NEED_VIP. Without a session the result is
            // VINYL_NEED_LOGIN. When the listener is null in these branches, control reaches the
            // general query below.
            if (music.resourceType == 1) {
                if (UserInfoHelper.refreshVipInfo()) {
                    if (listener != null) {
                        LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 pass");
                        listener.onStart();
                        return;
                    }
                } else if (UserInfoHelper.hasLocalSession()) {
                    if (music.getPayFlag() == 0) {
                        LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 二次校验");
                        // The boolean result is not used here, so this path reports only through
                        // the ChargeListener callbacks and never calls onStart directly.
                        pendingCharge.batchDownload(musics, playIndex, quality);
                        return;
                    } else if (listener != null) {
                        LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 NEED_VIP");
                        listener.onError(PlayDelegate.ErrorCode.NEED_VIP);
                        return;
                    }
                } else if (listener != null) {
                    LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 VINYL_NEED_LOGIN");
                    listener.onError(ErrorCode.VINYL_NEED_LOGIN);
                    return;
                }
            }
            // A true return means batchDownload passed synchronously, so onStart is sent without
            // waiting for the callback.
            if (pendingCharge.batchDownload(musics, playIndex, quality) && listener != null) {
                LogManager.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onCheckPassed");
                listener.onStart();
            }
        }
    }


    /**
     * Maps a MusicAuthResult to a decision. In a test environment, only region and partner type
     * count: outside the local region, blocked songs and partner type -1 get
     * NO_COPYRIGHT_LOCATION, and a free quality or partner type 1 starts. Inside the local region
     * the result is always NO_COPYRIGHT_LOCATION. Elsewhere, local-file shortcuts come first, then
     * the charge type and VIP level decide.
     */
    private static void dealResult(Music music, DownloadProxy.Quality quality, MusicAuthResult result,
                                   VipStateListener listener, boolean isDown, boolean isCachePlay) {
        boolean isMainland = OverseasCopyrightChecker.isLocalRegion();
        LogUtil.logInfoMessage("MusicChargeManager", "isAtHome：" + isMainland + ",quality " + quality + ",canAudio:" + result.canAudio);
        if (DeviceUtils2.isTestEnv()) {
            //联网版权
            if (!isMainland) {
                if (OverseasCopyrightChecker.isOverseasCopyrightBlocked(music)) {
                    listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                    LogUtil.logInfoMessage("MusicChargeManager", "music has no copyright");
                    return;
                }
                int type = PartnerTypeChecker.getInstance().getPartnerType();
                if (type == -1) {
                    LogUtil.logInfoMessage("MusicChargeManager", "type ："+type + " user invalid");
                    listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                    return;
                }

                MusicQuality mQuality = QualityUtils.toMusicQuality(quality);
                // Downloads test whether the quality is downloadable, and plays test whether it is
                // free, both at the requested quality.
                boolean isFree = isDown ? music.isQualityDownloadable(mQuality) : music.isFreeQuality(mQuality);
                LogUtil.logInfoMessage("MusicChargeManager", "isFree:" + isFree + " " + type);

                if (isFree || type == 1) {
                    //直接放行
                    listener.onStart();
                } else {
                    listener.onError(ErrorCode.NEED_VIP);
                }

            } else {
                LogUtil.logInfoMessage("MusicChargeManager", "now you are in china");
                listener.onError(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);

            }
            return;
        }

        // Set to 1 for a car VIP (refreshVipInfo), or for a user with clearUserData() true when
        // FeatureGate allows it. It only controls markChargePassed in the two local-file shortcuts
        // below.
        int isCarVip = 0;
        if (UserInfoHelper.refreshVipInfo()) {
            isCarVip = 1;
            LogUtil.logInfoMessage("MusicChargeManager", "用户是车载vip: " + result.chargeType);
        } else if (UserInfoHelper.clearUserData() && FeatureGate.isAllowed()) {
            isCarVip = 1;
            LogUtil.logInfoMessage("MusicChargeManager", "用户是vip并且支持手机vip " + result.chargeType);
        } else {
            LogUtil.logInfoMessage("MusicChargeManager", "用户不是vip或者不支持手机vip " + result.chargeType);
        }
        // chargeChecked is set before any outcome, so failed checks also mark the song as checked.
        music.chargeChecked = true;
        // A song whose LOSSLESS quality is free and that already has a local file starts with no
        // charge-type check.
        if (music.isFreeQuality(MusicQuality.LOSSLESS) && music.hasLocalFile()) {
            if (listener != null) {
                if (isCarVip != 0)
                    music.markChargePassed();
                listener.onStart();
            }
        } else if (music.hasLocalFile() && music.getLocalQualityKey().equals(MusicUtils.getKeyForQuality(music.getPayFlag()))) {  //判断本地的是不是最好的品质 如果是的话 就不下载了
            if (listener != null) {
                if (isCarVip != 0)
                    music.markChargePassed();
                listener.onStart();
            }
        } else {
            // tryListen is reset before the decision; only a successful point deduction in
            // deductPointsForTrial sets it again.
            music.tryListen=false;
            LogManager.error("MusicChargeManager", "charge ResultchargeType:" + result.chargeType + " st:" + result.vipLevel);
            // Charge types without a case here reach default, and the listener is not called for
            // them.
            switch (result.chargeType) {
                case VIP:
                case SONG_VIP:
                case ALBUM_VIP:
                    // Download VIP levels: 502 gives NEED_SUPER_VIP, 201 gives NOT_ENOUGH, 0
                    // passes and marks the song, and any other value gives NEED_VIP.
                    if (isDown) {
                        int status = result.vipLevel;
                        if (status == 502) {
                            if (listener != null) {
                                listener.onError(ErrorCode.NEED_SUPER_VIP);
                            }
                        } else if (status == 201 || status == 0) {
                            if (status == 201) {
                                if (listener != null)
                                    listener.onError(ErrorCode.NOT_ENOUGH);
                            } else {
                                if (listener != null) {
                                    music.markChargePassed();
                                    listener.onStart();
                                }
                            }
                        } else {
                            if (listener != null)
                                listener.onError(ErrorCode.NEED_VIP);
                        }
                    } else {
                        // For plays at level 0, a user without FeatureGate and without car VIP
                        // passes only if canPlayFree; otherwise the song is marked and starts.
                        // Level 502 tries a karaoke token or a point trial. Other levels pass free
                        // songs or try a point trial.
                        int status = result.vipLevel;
                        if (status == 0) {
                            if ((!FeatureGate.isAllowed()) && !UserInfoHelper.refreshVipInfo()) {
                                LogUtil.logInfoMessage("MusicChargeManager", "用户是vip但是不是车载vip");
                                if (music.canPlayFree()) {//能免费的放过
                                    listener.onStart();
                                } else {
                                    listener.onError(ErrorCode.NEED_VIP);
                                }
                            } else {
                                //0是vip有权限
                                music.markChargePassed();
                                listener.onStart();
                            }
                        } else if (status == 502) {
                            // The karaoke token is requested only for Q_BCMS in a cached-play
                            // check when canAudio is set; every other level-502 case goes to a
                            // point trial.
                            if(quality==DownloadProxy.Quality.Q_BCMS&&isCachePlay&&result.canAudio){
                                requestKaraokeToken(music,listener);
                            }else {
                                // A false return means no trial was started, so the error is
                                // reported here; a true return leaves the listener to
                                // deductPointsForTrial.
                                if(!tryListenByQuality(music,listener,result)){
                                    listener.onError(ErrorCode.NEED_SUPER_VIP);
                                }
                            }
                        } else {
                            if (music.canPlayFree()) {//能免费的放过
                                // Before a free pass, a filePath that is not a trial cache is
                                // cleared, while a trial cache path is kept.
                                if (!FileUtils.isTryCache(music.filePath)) {
                                    music.filePath = "";
                                }
                                listener.onStart();
                            } else {
                                if(!tryListenByQuality(music,listener,result)){
                                    listener.onError(ErrorCode.NEED_VIP);
                                }
                            }
                        }

                    }
                    break;
                case SONG: //直接返回收费歌曲单首购买
                    if (listener != null) {
                        // Single-song charges let plays through only when isSongFreePlay;
                        // downloads always get NEED_SING_SONG.
                        if (!isDown && music.isSongFreePlay()) {
                            listener.onStart();
                        } else {
                            listener.onError(PlayDelegate.ErrorCode.NEED_SING_SONG);
                        }
                    }
                    break;
                case ALBUM: //直接返回 收费专辑购买
                    if (listener != null) {
                        // Album charges follow the same rule with isAlbumFreePlay and NEED_ALBUM.
                        if (!isDown && music.isAlbumFreePlay()) {
                            listener.onStart();
                        } else {
                            listener.onError(PlayDelegate.ErrorCode.NEED_ALBUM);
                        }
                    }
                    break;
                case FREE: //直接返回 免费资源允许
                    // The best quality is computed only for the log line; a FREE result always
                    // marks the song and starts.
                    MusicQuality bestQuality = MusicQuality.FLUENT;
                    try {
                        bestQuality = music.getBestResource().quality;
                    } catch (Exception e) {
                        LogManager.errorWithThrowable("MusicChargeManager", " m:dealResult ", e);
                    }
                    LogUtil.logInfoMessage("MusicChargeManager", music.name + " " + music.rid + " 的最好音质: " + bestQuality + " 要播放的音质: " + quality);
                    music.markChargePassed();
                    listener.onStart();
                    break;

                case NO_RESOURCE:
                    if (listener != null)
                        listener.onError(ErrorCode.NO_RESOURCE);
                    break;
                // Bought songs and albums set the bought flag, and the song is marked and starts
                // when a listener exists.
                case SONG_BUY: //收费歌曲已经购买返回
                case ALBUM_BUY:
                    LogManager.info("MusicChargeManager", "已经购买过数字专辑歌曲: " + music.rid + "-" + music.name);
                    music.bought = true;
                    if (listener != null) {
                        music.markChargePassed();
                        listener.onStart();
                    }
                    break;
                case VIP_BUY:
                    // VIP_BUY fails only when FeatureGate is off, the user is not a car VIP and
                    // isQualityBought is true for the payFlag at the listen quality. In that case
                    // a play of a free song still starts, and everything else gets NEED_VIP. All
                    // other VIP_BUY cases pass.
                    if (!FeatureGate.isAllowed() && !UserInfoHelper.refreshVipInfo()
                            && isQualityBought(music,  music.getPayFlag(), QualityUtils.getListenQuality())) {
                        LogUtil.logInfoMessage("MusicChargeManager", "用户是vip但是不是车载vip");
                        if (!isDown && music.canPlayFree()) {//能免费的放过
                            listener.onStart();
                        } else {
                            listener.onError(ErrorCode.NEED_VIP);
                        }
                    } else {
                        //已购权限
                        music.markChargePassed();
                        listener.onStart();
                    }

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Returns true only after starting deductPointsForTrial, which then calls the listener
     * asynchronously. A false return leaves the error to the caller. It requires a free song and a
     * local session. The try-type key sets a quality ceiling, and the best resource up to that
     * ceiling must match that key's quality test. Example: key "TYR_FLAC" with a lossless best
     * resource up to LOSSLESS leads to a deduction.
     */
    private static boolean tryListenByQuality(Music music,VipStateListener listener,MusicAuthResult result){
        if(!music.isPlayFree()){
            return false;
        }
        String isDoKouDian =  ServiceHub.getAdMgr().getTryTypeKey();
        // If a ceiling lookup throws, this default stays and is the value tested by the quality
        // check.
        MusicQuality tryListenQuality = MusicQuality.FLUENT;

        LogManager.info("MusicChargeManager", "扣点操作 isDoKouDian tryListenQuality "+isDoKouDian + "  musicQuality:"+tryListenQuality+"  isLogin:"+UserInfoHelper.hasLocalSession()+"  isPlayFree:"+music.isPlayFree()+" chargeType:"+result.chargeType+" music:"+music.name);
        if (UserInfoHelper.hasLocalSession()&&music.isPlayFree()) {//已登陆 且 是免费歌曲
            // An unknown key falls to default, so the method returns false.
            switch (isDoKouDian) {
                case "TYR_DOLBY":
                    try {
                        tryListenQuality = music.getBestResourceUpTo(MusicQuality.DB).quality;
                    } catch (Exception e) {
                        LogManager.error("MusicChargeManager", " m:isDoKouDian4 " + e.getMessage());
                    }
                    if (tryListenQuality.isDolby()) {//dlb
                        deductPointsForTrial(isDoKouDian,listener,music);
                        return true;
                    }
                    break;
                case "TYR_SUPER_QUALITY":
                    try {
                        tryListenQuality = music.getBestResourceUpTo(MusicQuality.PERFECT).quality;
                    } catch (Exception e) {
                        LogManager.error("MusicChargeManager", " m:isDoKouDian2 "+e.getMessage());
                    }
                    if (tryListenQuality.isPerfect()) {//super
                        deductPointsForTrial(isDoKouDian,listener,music);
                        return true;
                    }
                    break;
                case "TYR_FLAC":
                    try {
                        tryListenQuality = music.getBestResourceUpTo(MusicQuality.LOSSLESS).quality;
                    } catch (Exception e) {
                        LogManager.errorWithThrowable("MusicChargeManager", " m:isDoKouDian1 ", e);
                    }
                    if (tryListenQuality.isLossless()) {//flac
                        deductPointsForTrial(isDoKouDian,listener,music);
                        return true;
                    }

                    break;
                case "TYR_HR":
                    try {
                        tryListenQuality = music.getBestResourceUpTo(MusicQuality.HIRES).quality;
                    } catch (Exception e) {
                        LogManager.error("MusicChargeManager", " m:isDoKouDian3  "+e.getMessage());
                    }
                    if (tryListenQuality.isHiRes()) {//Hi-res
                        deductPointsForTrial(isDoKouDian,listener,music);
                        return true;
                    }

                    break;
                case "TYR_REALLY_QUALITY":
                    try {
                        tryListenQuality = music.getBestResourceUpTo(MusicQuality.ZPLY).quality;
                    } catch (Exception e) {
                        LogManager.error("MusicChargeManager", " m:isDoKouDian5  "+e.getMessage());
                    }
                    // This key accepts either of two quality kinds for its best resource.
                    if (tryListenQuality.isZply() || tryListenQuality.isZpga501()) {
                        deductPointsForTrial(isDoKouDian,listener,music);
                        return true;
                    }

                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /*
     * 扣点操作 更改试听源
     * */
    private static  void deductPointsForTrial(String tyrListenType,final VipStateListener listener,final Music music){
        // Requests a trial token for the try type and rid. Every branch of the callback ends in
        // exactly one listener call when a listener exists.
        IxraVioV2.fetchTryToken(tyrListenType, music.rid, new Callback<TryTokenResult>() {
            @Override
            public void onResult(GenericResult<TryTokenResult> dkdResult) {
                LogManager.info("MusicChargeManager", "扣点操作 doKouDian:"+dkdResult.isValid()+ " " + dkdResult.getMessage()+"  "+dkdResult.getCode()+" music:"+music.name);
                if (dkdResult.isOk()) {
                    if (dkdResult.getData()!=null) {
                        TryTokenResult resultData=dkdResult.getData();
                        // Remaining points are the stored total minus the returned code; for
                        // example 10 - 3 = 7. A negative result is shown as 0, so 2 - 3 = -1
                        // displays 0.
                        int points=MusicCharge.points-resultData.getCode();
                        LogManager.info("MusicChargeManager", "扣点操作 remainingPoints:"+points);
                        //剩余点数可能为负数，展示给用户为0
                        ServiceHub.getAdMgr().setRemainingPoints(points<0?0:points);
                        TryTokenInfoChild tryTokenInfoChild=resultData.getTokenInfo();
                        if (tryTokenInfoChild!=null) {
                            LogManager.info("MusicChargeManager", "扣点操作 tryTokenInfo.getTryTokenInfoChild():"+tryTokenInfoChild);
                            // The token info is serialized to JSON and stored as both tryToken and
                            // token, with its timestamp as tokenTime; tryListen then marks the
                            // song as a trial play.
                            String  trayTokenInfo =JsonUtils.toJson(tryTokenInfoChild);
                            music.tryToken=(trayTokenInfo);
                            music.token=trayTokenInfo;
                            music.tokenTime=tryTokenInfoChild.getTimestamp();
                            music.tryListen=true;
                            LogManager.info("MusicChargeManager", "扣点操作 扣点成功 music:"+music.name);
                            if (listener != null) {
                                listener.onStart();
                            }
                        }else {
                            if (listener != null) {
                                listener.onError(ErrorCode.NEED_VIP);
                            }
                        }
                    }else {
                        if (listener != null) {
                            listener.onError(ErrorCode.NEED_VIP);
                        }
                    }
                } else {
                    // Failure code "-105" gives NO_POINT; every other failure gives NEED_VIP.
                    if ("-105".equals(dkdResult.getCode())) {
                        if (listener != null) {
                            //不够扣点了
                            listener.onError(ErrorCode.NO_POINT);
                        }
                    }else {
                        if (listener != null) {
                            listener.onError(ErrorCode.NEED_VIP);
                        }
                    }
                }

            }
        });
    }

    /**
     * Sends the song's rid, tokenTime and token. On success it replaces the token and timestamp,
     * switches the play type to 3 and records the usage counts and time through KaraokeUtils
     * before starting. Any failure gives NEED_SUPER_VIP.
     */
    private static   void requestKaraokeToken(final Music music, final VipStateListener listener) {
        IxraVioV2.fetchDetailByIds(music.rid, music.tokenTime, music.token, new Callback<AccompanyQuota>() {
            @Override
            public void onResult(GenericResult<AccompanyQuota> accompanyQuotaResult) {
                if (accompanyQuotaResult.isOk()) {
                    if (null != accompanyQuotaResult.getData()) {
                        LogManager.info("MusicChargeManager", "playProcess -> requestKaraokeToken : 走试听伴唱播放" + accompanyQuotaResult.getData().toString());
                        music.token =accompanyQuotaResult.getData().getToken();
                        music.tokenTime =accompanyQuotaResult.getData().getTimestamp();
                        music.setMusicPlayType(3, "requestKaraokeToken");
                        KaraokeUtils.setKaraokeInfo(accompanyQuotaResult.getData().getUseNum(), accompanyQuotaResult.getData().getNumCount(), accompanyQuotaResult.getData().getAccompanyTime());
                        listener.onStart();
                    } else {
                        LogManager.info("MusicChargeManager", "playProcess -> requestKaraokeToken :: 失败" + accompanyQuotaResult.getMessage());
                        listener.onError(ErrorCode.NEED_SUPER_VIP);
                    }
                } else {
                    LogManager.info("MusicChargeManager", "playProcess -> requestKaraokeToken :: 失败");
                    listener.onError(ErrorCode.NEED_SUPER_VIP);
                }

            }
        });
    }



    /**
     * Routes by task entrance: the three download entrances go to dealTsSingleDownload and
     * SINGLE_LISTEN to dealTsSingleListen. Other entrances, or a task with no songs, produce no
     * listener call.
     */
    private static void dispatchDownloadResult(DownloadProxy.Quality quality, MusicChargeQuery task, VipStateListener listener, boolean allowLower) {

        if (task != null && task.getMusics() != null &&task.getMusics().size() > 0 ) {
            switch (task.getEntrance()) {
                case SINGLE_DOWNLOAD:
                case MUSIC_CLICK_DOWNLOAD:
                case MUSIC_AUTO_DOWNLOAD:
                    dealTsSingleDownload(quality, task, listener);
                    break;
                case SINGLE_LISTEN:
                    dealTsSingleListen(quality, task, listener);
                    break;
            }
        }
    }

    /**
     * Looks up the play result of the first song at the given quality. VIP gives NEED_SUPER_VIP at
     * level 502 and NEED_TS_VIP otherwise. SONG and ALBUM ask for purchase. FREE passes unless
     * needTsVip, and VIP_BUY and SONG_BUY pass. Other charge types, an empty list or a null first
     * song produce no listener call.
     */
    private static void dealTsSingleListen(DownloadProxy.Quality quality, MusicChargeQuery task, VipStateListener listener) {
        List<Music> musics  =task.getMusics();
        if (musics == null || musics.isEmpty()){
            LogManager.error("MusicChargeManager", "dealTsSingleListenSuccess musics is null or empty");
            return;
        }
        Music music = musics.get(0);
        if (music == null){
            LogManager.error("MusicChargeManager", "dealTsSingleListenSuccess first music is null");
            return;
        }

        MusicAuthResult authResult = music.authInfo.getPlayResult(quality);

        LogManager.info("MusicChargeManager", "dealTsSingleListenSuccess music" + music.name+ "  chargeType:" + authResult.chargeType + ",result.vipSt:" +authResult.vipLevel);


        switch (authResult.chargeType) {
            case VIP:
                if (authResult.vipLevel == 502) {
                    listener.onError(ErrorCode.NEED_SUPER_VIP);
                } else {
                    listener.onError(ErrorCode.NEED_TS_VIP);
                }
                break;
            case SONG:
                listener.onError(ErrorCode.NEED_SING_SONG);
                break;
            case ALBUM:
                listener.onError(PlayDelegate.ErrorCode.NEED_ALBUM);
                break;
            case FREE:
                if (music.authInfo.needTsVip()) {
                    listener.onError(ErrorCode.NEED_TS_VIP);
                }else{
                    music.markChargePassed();
                    listener.onStart();
                }
                break;
            case VIP_BUY:
            case SONG_BUY:
                music.markChargePassed();
                listener.onStart();
                break;

        }
    }

    /**
     * Auth info that exists but is invalid gives ERROR_INVALID. Missing auth info, or no download
     * result at the task's own quality, starts directly. Otherwise VIP-type charges give
     * NEED_TS_VIP, SONG and ALBUM ask for purchase, and FREE and bought types start.
     */
    private static void dealTsSingleDownload(DownloadProxy.Quality quality, MusicChargeQuery task, VipStateListener listener) {

        List<Music> originalMusics = task.getMusics();

        if (originalMusics == null || originalMusics.isEmpty()) {
            LogManager.error("MusicChargeManager", "dealTsSingleDownload originalMusics is empty");
            listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }

        Music firstMusic = originalMusics.get(0);
        if (firstMusic != null) {
            if (firstMusic.authInfo != null) {
                if (!firstMusic.authInfo.isValid()) {
                    listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
                    return;
                }
            }
        }

        if (firstMusic == null) {
            listener.onError(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }
        MusicAuthInfo authInfo = firstMusic.authInfo;

        //本地没有数据就直接回调了
        if (authInfo == null) {
            listener.onStart();
            return;
        }
        // The result is looked up by the task's quality rather than by the quality parameter.
        MusicAuthResult result = authInfo.getDownloadResult(task.getQuality());
        if (result == null) {
            listener.onStart();
            return;
        }
        switch (result.chargeType) {
            case VIP:
            case SONG_VIP:
            case ALBUM_VIP:
                listener.onError(ErrorCode.NEED_TS_VIP);
                break;
            case SONG:
                listener.onError(ErrorCode.NEED_SING_SONG);
                //收费歌曲
                break;
            case ALBUM:
                listener.onError(ErrorCode.NEED_ALBUM);
               //收费专辑
                break;
            case FREE:
            case VIP_BUY:
            case SONG_BUY:
            case ALBUM_BUY:
                listener.onStart();
                break;

        }
    }


    /**
     * Returns true only when login is required and a listener exists, after sending NEED_LOGIN.
     * With a null listener it returns false even when login is required. Callers pass
     * music.isPlayFree() as the second argument.
     */
    private static boolean checkNeedLogin(VipStateListener listener, boolean isTryMusic) {
        if (StrongLoginManager2.getInstance().isMusicNeedLogin(isTryMusic)) {
            LogManager.info("MusicChargeManager", "checkMusicBeforePlay play need login ");
            if (null != listener) {
                listener.onError(ErrorCode.NEED_LOGIN);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前音质的VIP试听权限
     */
    public static boolean isQualityVipTrial(Music music, int rights, MusicQuality quality) {
        // The rights word holds a per-quality flag at bit 3 + ordinal and a second flag at bit 19
        // + ordinal, and both must be 1. Example: ordinal 2 needs bits 5 and 21 set. A rights
        // value of 0 is false at once.
        if (rights == 0) {
            return false;
        }
        int index = 3 + quality.ordinal();
        int hasPermission = MusicChargeUtils.getBit(rights, index);
        if (hasPermission == 0) {
            return false;
        }
        index = 16 + 3 + quality.ordinal();
        return MusicChargeUtils.getBit(rights, index) == 1;
    }

    /**
     * 判断当前音质是否已购买
     */
    public static boolean isQualityBought(Music music,  int bought, MusicQuality quality) {
        // The bought word holds a per-quality flag at bit ordinal - 1 and a second flag at bit 16
        // + ordinal - 1, and both must be 1. Example: ordinal 3 needs bits 2 and 18 set. A bought
        // value of 0 is false at once.
        if (bought == 0) {
            return false;
        }
        int index = quality.ordinal() - 1;
        int hasPermission = MusicChargeUtils.getBit(bought, index);
        if (hasPermission == 0) {
            return false;
        }
        index = 16 + ((quality.ordinal() - 1));
        return MusicChargeUtils.getBit(bought, index) == 1;
    }


    private static void fetchSourceThenDeal(Music music, boolean isDown, int quality, MusicChargeQuery task, VipStateListener listener) {
        // Resources count as loaded when a best resource with a nonzero bitrate exists and there
        // is more than one resource. Otherwise MusicAuthChecker loads them first, and a failure
        // gives FETCH_SOURCE_FAILD. A null task stays null through the cast.
        if (music.getBestResource() != null && music.getResources().size() > 1 && music.getBestResource().bitrate != 0) {
            dealQualityResult(music, (DownloadChargeTask) task, listener);
        } else {
            new MusicAuthChecker().checkAuth(music, new MusicAuthChecker.AuthCallback() {
                @Override
                public void onSuccess() {
                    dealQualityResult(music, (DownloadChargeTask) task, listener);
                }

                @Override
                public void onFail() {
                    if (listener != null)
                        listener.onError(PlayDelegate.ErrorCode.FETCH_SOURCE_FAILD);
                }
            });
        }
    }

    /**
     * Sets the total that deductPointsForTrial subtracts from when it shows remaining points.
     */
    public static void setPoints(int allPoint) {
        MusicCharge.points = allPoint;
    }

    /**
     * Quality fitting for play and prefetch, with the forced drop to HIGH allowed.
     */
    private static DownloadProxy.Quality resolvePlayQuality(Music music, DownloadProxy.Quality requestedQuality, DownloadProxy.DownType downtype) {
        return dealWithMusicQuality(music, requestedQuality, true, downtype);
    }

    private static DownloadProxy.Quality dealWithKaraokeQuality(Music music,
                                                                DownloadProxy.Quality quality,
                                                                DownloadProxy.DownType download) {
        LogManager.info("MusicChargeManager", DownloadTypeInfo.INSTANCE.getTypeName(download) + " -> dealWithKaraokeQuality music:" + music.name + ",musicPlayType:2");
        // Only play type 2 changes the quality, to Q_BCMS; any other type returns the input
        // unchanged.
        if (music.getMusicPlayType() == 2) {
            //点歌台
            return DownloadProxy.Quality.Q_BCMS;
        }
        return quality;
    }

    /**
     * Fits a requested quality to the song's resources and records the limit on the song. A null
     * request returns Q_LOW. When downgradeRequested is true and shouldDowngradeToHigh agrees, the
     * request first becomes HIGH. Ordinals serve as rank: a request above the best resource drops
     * to it (DOWN_COMPATIBLE), and one below the lowest rises to it (UP_COMPATIBLE).
     */
    private static DownloadProxy.Quality dealWithMusicQuality(Music music,
                                                              DownloadProxy.Quality quality,
                                                              boolean downgradeRequested,
                                                              DownloadProxy.DownType downtype) {
        String sourceKey = DownloadTypeInfo.INSTANCE.getTypeName(downtype);
        LogManager.info("MusicChargeManager", sourceKey + " -> dealWithMusicQualityDown: quality " + quality + ", allowLowerQuality: " + downgradeRequested + ", music: " + music.name + " " + music.rid);
        if (quality == null) {
            LogManager.error("MusicChargeManager", sourceKey + " -> dealWithMusicQualityDown: quality null");
            return DownloadProxy.Quality.Q_LOW;
        }
        if (downgradeRequested) {
            if (QualityUtils.shouldDowngradeToHigh(quality, music)) {
                LogManager.info("MusicChargeManager", sourceKey + " -> dealWithMusicQualityDown 降品到 高品去播放");
                music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
                music.setLimitQuality(MusicQuality.HIGHQUALITY);
                quality = QualityUtils.toDownloadQuality(MusicQuality.HIGHQUALITY);
            }
        }
        NetResource maxQuality = music.getBestResource();
        NetResource minQuality = music.getLowestResource();
        // If the best or lowest resource is missing, the request is returned as it stands after
        // the optional drop to HIGH.
        if (maxQuality != null && minQuality != null) {
            DownloadProxy.Quality maxResult = QualityUtils.toDownloadQuality(maxQuality.quality);
            DownloadProxy.Quality minResult = QualityUtils.toDownloadQuality(minQuality.quality);

            if (maxResult != null && maxResult.ordinal() < quality.ordinal()) {
                LogManager.info("MusicChargeManager", sourceKey + " -> 设置的音质比最高音质高:" + quality + " 降级为:" + maxResult);
                music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
                quality = maxResult;
                music.setLimitQuality(maxQuality.quality);
            } else if (minResult != null && minResult.ordinal() > quality.ordinal()) {
                LogManager.info("MusicChargeManager", sourceKey + " -> 设置的音质比最低音质低:" + quality + " 升级为:" + minResult);
                music.setLimitQualityMode(Music.LimitQualityMode.UP_COMPATIBLE);
                quality = minResult;
                music.setLimitQuality(minQuality.quality);
            } else {
                // Inside the range, an exact resource is returned as is, with no change to the
                // limit mode. Otherwise the best resource up to the request is used, then the
                // lowest, then the request itself, and the choice is recorded as a DOWN_COMPATIBLE
                // limit.
                NetResource downgradedResource = music.getResource(QualityUtils.toMusicQuality(quality));
                NetResource upgradedResource = music.getBestResourceUpTo(QualityUtils.toMusicQuality(quality));
                if (downgradedResource != null) {
                    return QualityUtils.toDownloadQuality(downgradedResource.quality);
                }
                DownloadProxy.Quality fallbackQuality;
                if (upgradedResource != null) {
                    fallbackQuality = QualityUtils.toDownloadQuality(upgradedResource.quality);
                } else {
                    fallbackQuality = minResult != null ? minResult : quality;
                }
                LogManager.info("MusicChargeManager", sourceKey + " -> 没有设定的音质:" + quality + " 降级为:" + fallbackQuality);
                music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
                music.setLimitQuality(QualityUtils.toMusicQuality(fallbackQuality));
                quality = fallbackQuality;
            }
        }

        return quality;
    }


}
