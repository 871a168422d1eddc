/*
 * Implements MusicSource by turning each call into a background request or a charge check, then
 * reporting back through a listener. Listener-taking calls first create a ValueHolder, store the
 * listener in it and return it; the HTTP and list callbacks read the listener back from that
 * holder when results arrive. The search, id-fetch and list paths call checkValid before sending
 * anything. List pages go through requestList and OnlineTasks, single HTTP calls through
 * OldApiHttpTask on the NET pool, and charge checks through MusicChargeCheckImpl, whose results
 * fetchMusicChargeType and dispatchCharge turn into listener calls.
 */
package app.fm;

import android.os.Handler;

import app.bean.GenericResult;
import app.env.FeatureFlags;
import app.favorite.FavoriteData;
import app.ixravio.Callback;
import app.ixravio.IxraVio;
import app.ixravio.MusicChargeListener;
import app.ixravio.MusicListListener;
import app.ixravio.ValueHolder;
import app.log.LogManager;
import app.log.LogUtil;
import app.log4.CgiLog;
import app.phone.PhoneCodeResult;
import app.player5.ToastHelper;
import app.brivotia.OnlineTasks;
import app.brivotia.QukuCallback;
import app.brivotia.QukuItem;
import app.brivotia.UrlBuilder;
import app.startup.data.MusicInfoParser;
import app.startup.data.PhoneCodeParser;
import app.userinfo.UserInfoHelper;
import sdk.init.SdkInit;
import vip.consume.ChargeListener;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.base.util.StringDecoder;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.MusicChargeType;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;
import cn.zenrevik.unkeep.vip.charge.ChargeTask;
import cn.zenrevik.unkeep.vip.charge.MusicCharge;
import cn.zenrevik.unkeep.vip.charge.MusicChargeCheckImpl;
import cn.zenrevik.unkeep.vip.charge.MusicChargeQuery;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-request state: only the static test-version flag and the main handler; the static
 * charge helpers receive their listener as a parameter.
 */
public class IxraVioImpl implements MusicSource {

    /**
     * Built once when the class is loaded, so the cutoff date text is read at that moment and not
     * when the toast is shown.
     */
    private static final String testVersionTip = "此版本为测试版，将于" + FeatureGate.getCutoffDateText() + "到期，请及时联系商务获取正式版";

    /**
     * Read only through isTestVersion, where it decides which kind of holder createResultHolder
     * returns.
     */
    private static boolean testVersionFlag = false;

    /**
     * Passed to each OldApiHttpTask through setHandler before the task is queued.
     */
    private final Handler mainHandler = App.getMainHandler();

    /**
     * Verifies that this build may run and shows the matching test-version notice.
     */
    private static boolean checkValid() {
        // The first two checks throw instead of returning false. A caller gets an unchecked
        // exception, not an empty holder, when the VIN check fails or FeatureFlags is not enabled.
        if (!FeatureGate.hasValidVin()) {
            throw new RuntimeException("");
        }
        // The returned instance is discarded; only the call itself happens before isEnabled is
        // read.
        FeatureFlags.getInstance();
        if (!FeatureFlags.isEnabled()) {
            throw new RuntimeException("此版本必须调用渠道检查接口,请确认checkChannel是否返回成功");
        }
        // The cutoff date as a string; it is both logged and shown as the toast when the cutoff is
        // near.
        String alertTime = "" + FeatureGate.getCutoffDate() + "";
        // Order matters: a build past its cutoff returns false first, then the near-cutoff case,
        // then the remaining build types, which still return true after an optional toast.
        if (!FeatureGate.isBeforeCutoff()) {
            LogManager.info("IxraVio", "checkValid invalid");
            ToastHelper.showToast("此版本为测试版，已到期，请联系商务获取正式版");
            return false;
        } else if (FeatureGate.isCutoffSoon()) {
            LogManager.info("IxraVio", "checkValid " + alertTime);
            ToastHelper.showToast(alertTime);
            return true;
        } else {
            // A build that is neither trial nor time-limited shows no toast and still passes.
            if (FeatureGate.isTrialBuild()) {
                ToastHelper.showToast("此版本为测试版，如需发布正式版本，请联系商务获取正式版");
            } else if (FeatureGate.isTimeLimitedBuild()) {
                ToastHelper.showToast(testVersionTip);
            }
            return true;
        }
    }

    /**
     * Used by fetchSongsByIds to map an HTTP result code to a QukuRequestState: 3102 gives
     * DATA_PARSE_ERROR, 1000 NET_UNAVAILABLE, 0 SUCCESS, and any unlisted code such as 404 falls
     * to FAILURE.
     */
    public static QukuRequestState toRequestState(int code) {
        QukuRequestState state;
        switch (code) {
            case 3000:
            case 3001:
            case 3102:
                state = QukuRequestState.DATA_PARSE_ERROR;
                break;
            case 2000:
                state = QukuRequestState.HTTP_ERROR;
                break;
            case 1000:
                state = QukuRequestState.NET_UNAVAILABLE;
                break;
            case 1001:
                state = QukuRequestState.PARAM__ERROR;
                break;
            case 0:
                // Zero returns directly; every other case goes through the shared state variable.
                return QukuRequestState.SUCCESS;
            default:
                state = QukuRequestState.FAILURE;
                break;
        }
        return state;
    }

    /**
     * Routes an unchecked charge result by entrance: the three download entrances go to
     * dealDownloadCharge and SINGLE_LISTEN to dealSingleListenCharge. Other entrances, and a null
     * or empty task, produce no listener call at all.
     */
    private static void dispatchCharge(MusicChargeTask chargeTask, MusicChargeListener listener, boolean isInternal) {
        if (chargeTask == null || chargeTask.getMusics() == null || chargeTask.getMusics().size() <= 0) {
            return;
        }

        switch (chargeTask.getEntrance()) {
            case SINGLE_DOWNLOAD:
            case MUSIC_CLICK_DOWNLOAD:
            case MUSIC_AUTO_DOWNLOAD:
                dealDownloadCharge(chargeTask, listener);
                break;
            case SINGLE_LISTEN:
                dealSingleListenCharge(chargeTask, listener);
            default:
                return;
        }
    }

    /**
     * Reports the download auth result of the first music to the listener.
     */
    private static void dealDownloadCharge(MusicChargeTask chargeTask, MusicChargeListener listener) {

        // Repeats the emptiness check from dispatchCharge; the listener is called without a null
        // check, so it must be non-null.
        List<Music> musics = chargeTask.getMusics();
        if (musics == null || musics.isEmpty()) {
            LogManager.error("IxraVio", "");
            listener.onFail("ERROR_INVALID");
            return;
        }

        // Only the first music is judged, and the outcome applies to the whole list passed to
        // onSuccess.
        Music music = musics.get(0);
        // An authInfo that reports itself invalid fails the same way as a null first entry.
        if (music != null && music.authInfo != null && !music.authInfo.isValid()) {
            listener.onFail("ERROR_INVALID");
            return;
        } else if (music == null) {
            listener.onFail("ERROR_INVALID");
            return;
        }

        MusicAuthInfo musicAuthInfo = music.authInfo;
        // With no auth info, or no result for the task's quality, the download is allowed and
        // onSuccess gets a null charge-type list.
        if (musicAuthInfo == null) {
            listener.onSuccess(musics, null);
            return;
        }

        MusicAuthResult result = musicAuthInfo.getDownloadResult(chargeTask.getQuality());
        if (result == null) {
            listener.onSuccess(musics, null);
            return;
        }

        // Free and bought types succeed, and the three VIP types all fail with NEED_VIP. SONG and
        // ALBUM get their own codes; any other type falls to default and leaves the listener
        // uncalled.
        switch (result.chargeType) {
            case FREE:
            case ALBUM_BUY:
            case VIP_BUY:
            case SONG_BUY:
                listener.onSuccess(musics, null);
                break;
            case VIP:
            case SONG_VIP:
            case ALBUM_VIP:
                listener.onFail("NEED_VIP");
                break;
            case SONG://单曲
                listener.onFail("NEED_SING_SONG");
                break;
            case ALBUM://专辑
                listener.onFail("NEED_ALBUM");
                break;

            default:
                break;
        }
    }

    /**
     * Reports the low-quality play auth result of the first music to the listener.
     */
    private static void dealSingleListenCharge(MusicChargeTask chargeTask, MusicChargeListener listener) {
        // Unlike dealDownloadCharge, an empty list or a null first music is only logged and the
        // listener is never told.
        List<Music> musics = chargeTask.getMusics();
        if (musics == null || musics.isEmpty()) {
            LogManager.error("IxraVio", "dealTsSingleListenSuccess original musics is empty");
            return;
        }
        Music music = musics.get(0);
        if (music == null) {
            LogManager.error("IxraVio", "dealTsSingleListenSuccess first music is empty");
            return;
        }

        // Always reads the play result at Q_LOW, whatever quality the task asked for.
        // music.authInfo and the returned result must both be non-null here.
        MusicAuthResult result = music.authInfo.getPlayResult(DownloadProxy.Quality.Q_LOW);
        // FREE succeeds with the task's related musics unless needTsVip is set. VIP_BUY and
        // SONG_BUY mark the music checked yet report onFail with the charge type's name. VIP fails
        // with NEED_TS_VIP, and other types call nothing.
        switch (result.chargeType) {
            case FREE:
                if (music.authInfo.needTsVip()) {
                    listener.onFail("NEED_TS_VIP");
                } else {
                    music.markChargeChecked();
                    listener.onSuccess(chargeTask.getRelatedMusics(), null);
                }
                break;
            case VIP_BUY:
            case SONG_BUY:
                music.markChargeChecked();
                listener.onFail(result.chargeType.toString());
                break;
            case VIP:
                listener.onFail("NEED_TS_VIP");
                break;
            default:
                break;
        }
    }

    /**
     * Charge type of a VIP_BUY result, checked against the requested quality.
     */
    private MusicChargeType getMusicChargeType(int operation, int quality, Music music, boolean vipFlag) {
        // Quality codes 1 to 5 pick FLUENT, HIGHQUALITY, PERFECT, LOSSLESS and HIRES. Any other
        // code, such as 0, uses the current listen quality from QualityUtils, so the initial
        // HIGHQUALITY is always overwritten.
        MusicQuality audioQuality = MusicQuality.HIGHQUALITY;
        switch (quality) {
            case 1:
                audioQuality = MusicQuality.FLUENT;
                break;
            case 2:
                audioQuality = MusicQuality.HIGHQUALITY;
                break;
            case 3:
                audioQuality = MusicQuality.PERFECT;
                break;
            case 4:
                audioQuality = MusicQuality.LOSSLESS;
                break;
            case 5:
                audioQuality = MusicQuality.HIRES;
                break;
            default:
                audioQuality = QualityUtils.getListenQuality();
                break;
        }

        // With vipFlag set, an allowed FeatureGate or a true refreshVipInfo makes the music FREE
        // before the per-quality check; without vipFlag those two checks are skipped.
        if (vipFlag) {
            // Operation 1 asks isQualityBought and any other operation asks isQualityVipTrial;
            // true gives NEED_VIP, false gives FREE. For example, operation 2, quality 4 and
            // vipFlag false, with a trial hit at LOSSLESS, returns NEED_VIP.
            if (operation == 1) {
                if (FeatureGate.isAllowed()) {
                    return MusicChargeType.FREE;
                }

                if (UserInfoHelper.refreshVipInfo()) {
                    return MusicChargeType.FREE;
                }

                if (MusicCharge.isQualityBought(music, music.getPayFlag(), audioQuality)) {
                    return MusicChargeType.NEED_VIP;
                }

                return MusicChargeType.FREE;
            }

            if (FeatureGate.isAllowed()) {
                return MusicChargeType.FREE;
            }

            if (UserInfoHelper.refreshVipInfo()) {
                return MusicChargeType.FREE;
            }

            if (MusicCharge.isQualityVipTrial(music, music.getPayFlag(), audioQuality)) {
                return MusicChargeType.NEED_VIP;
            }

            return MusicChargeType.FREE;
        }

        if (operation == 1) {
            if (MusicCharge.isQualityBought(music, music.getPayFlag(), audioQuality)) {
                return MusicChargeType.NEED_VIP;
            }

            return MusicChargeType.FREE;
        }

        if (MusicCharge.isQualityVipTrial(music, music.getPayFlag(), audioQuality)) {
            return MusicChargeType.NEED_VIP;
        }

        return MusicChargeType.FREE;
    }

    /**
     * Common path for list pages. The listener travels in the task builder's handler slot and is
     * copied into the holder, which the callback reads back when OnlineTasks reports a state.
     */
    private ValueHolder requestList(OnlineTasks.TaskBuilder taskBuilder) {
        ValueHolder result = createResultHolder();
        result.set(taskBuilder.getHandler());
        // On a failed check the holder is returned and no request is submitted, so the listener
        // never hears back.
        if (!checkValid()) {
            return result;
        }
        OnlineTasks.submit(taskBuilder, new QukuCallback() {

            @Override
            public void onRequestState(QukuRequestState state, FavoriteData obj, String message) {
                switch (state) {
                    // A SUCCESS without data is downgraded to DATA_PARSE_ERROR, and the message is
                    // blanked on this branch in either case.
                    case SUCCESS:
                        if (obj == null) {
                            state = QukuRequestState.DATA_PARSE_ERROR;
                        }
                        message = "";
                        break;
                    case DATA_PARSE_ERROR:
                    case EMPTY_DATA:
                    case NET_UNAVAILABLE:
                    case FAILURE:
                    case HTTP_ERROR:
                    case LOADING:
                    case UNSUPPORTED_PARSER:
                    case READ_CACHE_ERROR:
                        break;
                    // Any state not listed above is reported as FAILURE with the message unknown,
                    // so the listener only ever sees the listed states.
                    default:
                        state = QukuRequestState.FAILURE;
                        message = "unknown";
                        break;
                }

                // Read at callback time; if the holder no longer yields a listener, the result is
                // only logged.
                IxraVio.QukuCallback listener = (IxraVio.QukuCallback) result.get();
                if (listener != null) {
                    LogUtil.logInfoMessage("IxraVio", "onFetched " + state + " message: " + message);
                    listener.onQukuResult(state, message, obj);
                } else {
                    LogUtil.logVerbose("IxraVio", "listener is null");
                }
            }
        });
        return result;
    }

    /**
     * Decides whether one music may be played (operation 1) or downloaded (any other operation) at
     * the requested quality, returning FREE or the kind of purchase needed.
     */
    private MusicChargeType fetchMusicChargeType(int operation, int quality, Music music, boolean vipFlag) {
        LogManager.info("IxraVio", "fetchMusicChargeType actiontype: " + operation + " quality: " + quality + app.log6.LogManager.musicToString(music)+"relateToUserInfo:" + vipFlag + "\n music：" + music.toString());
        // A limited-exemption music short-circuits to NO_COPYRIGHT before any quality or auth
        // check.
        if (MusicUtils.isLimitedExemption(music)) {
            return MusicChargeType.NO_COPYRIGHT;
        }
        // Codes 1 to 4 map to Q_LOW, Q_HIGH, Q_PERFECT and Q_LOSSLESS; any other code, including
        // 5, uses the configured download quality.
        DownloadProxy.Quality q = DownloadProxy.Quality.Q_HIGH;
        switch (quality) {
            case 1:
                q = DownloadProxy.Quality.Q_LOW;
                break;
            case 2:
                q = DownloadProxy.Quality.Q_HIGH;
                break;
            case 3:
                q = DownloadProxy.Quality.Q_PERFECT;
                break;
            case 4:
                q = DownloadProxy.Quality.Q_LOSSLESS;
                break;
            default:
                q = QualityUtils.getDownloadQuality();
        }
        // Caps the requested quality at what the resource's bitrate supports, keeping whichever
        // constant has the lower ordinal. A request for code 4 on a resource whose bitrate maps to
        // a lower-ordinal constant uses that lower constant for every later check.
        NetResource netResource = music.getNetResource();
        if (netResource != null) {
            DownloadProxy.Quality q2 = QualityUtils.toDownloadQuality(MusicQuality.ofBitrate(netResource.bitrate));
            if (q2.ordinal() < q.ordinal()) {
                q = q2;
            }
        }
        MusicAuthInfo musicAuth = music.authInfo;
        // With no auth info, a quality below Q_PERFECT's ordinal is FREE. At or above it, vipFlag
        // must be set and clearUserData must return true; then FeatureGate.isAllowed or
        // refreshVipInfo decides between FREE and NEED_VIP.
        if (musicAuth == null) {
            if ( q.ordinal() >= DownloadProxy.Quality.Q_PERFECT.ordinal() ) {
                if ( !vipFlag ) {
                    return MusicChargeType.NEED_VIP;
                }

                if (UserInfoHelper.clearUserData()) {
                    if (FeatureGate.isAllowed()) {
                        return MusicChargeType.FREE;
                    }

                    if (UserInfoHelper.refreshVipInfo()) {
                        return MusicChargeType.FREE;
                    }

                    return MusicChargeType.NEED_VIP;
                }

                return MusicChargeType.NEED_VIP;
            }

            return MusicChargeType.FREE;
        }

        MusicAuthResult qpr;
        // Operation 1 reads the play result and any other operation the download result, both at
        // the capped quality.
        if (operation == 1) {
            qpr = musicAuth.getPlayResult(q);
        } else {
            qpr = musicAuth.getDownloadResult(q);
        }

        // A missing result is judged by the same quality threshold as missing auth info.
        if (qpr == null) {
            if (q.ordinal() >= DownloadProxy.Quality.Q_PERFECT.ordinal()) {
                if (!vipFlag) {
                    return MusicChargeType.NEED_VIP;
                }

                if (UserInfoHelper.clearUserData()) {
                    if (FeatureGate.isAllowed()) {
                        return MusicChargeType.FREE;
                    }

                    if (UserInfoHelper.refreshVipInfo()) {
                        return MusicChargeType.FREE;
                    }

                    return MusicChargeType.NEED_VIP;
                }
                return MusicChargeType.NEED_VIP;
            } else
                return MusicChargeType.FREE;
        }

        // Starts at FREE, which is also what an unlisted charge type returns, since the switch has
        // no default.
        MusicChargeType chargeType = MusicChargeType.FREE;
        switch (qpr.chargeType) {
            case FREE:
                // A FREE result at or above Q_PERFECT still needs vipFlag and a true
                // clearUserData, then FeatureGate or refreshVipInfo, to stay FREE; below that
                // threshold it stays FREE.
                if (q.ordinal() >= DownloadProxy.Quality.Q_PERFECT.ordinal()) {
                    if (!vipFlag) {
                        chargeType = MusicChargeType.NEED_VIP;
                        break;
                    }

                    if (!UserInfoHelper.clearUserData()) {
                        chargeType = MusicChargeType.NEED_VIP;
                        break;
                    } else {
                        if (FeatureGate.isAllowed()) {
                            chargeType = MusicChargeType.FREE;
                            break;
                        }

                        if (UserInfoHelper.refreshVipInfo()) {
                            chargeType = MusicChargeType.FREE;
                            break;
                        }

                        chargeType = MusicChargeType.NEED_VIP;
                    }
                }
                break;
            // VIP becomes FREE only with vipFlag and a true clearUserData; FeatureGate and
            // refreshVipInfo are not consulted here.
            case VIP:
                if (vipFlag) {
                    if (UserInfoHelper.clearUserData()) {
                        chargeType = MusicChargeType.FREE;
                    } else {
                        chargeType = MusicChargeType.NEED_VIP;
                    }
                } else {
                    chargeType = MusicChargeType.NEED_VIP;
                }
                break;
            case VIP_BUY:
                // VIP_BUY is rechecked through getMusicChargeType against the raw quality code,
                // not the capped quality.
                chargeType = getMusicChargeType(operation, quality, music, vipFlag);
                break;
            case SONG:
                chargeType = MusicChargeType.NEED_SONG;
                break;
            // SONG_BUY and ALBUM_BUY are FREE only when vipFlag is set, while plain SONG and ALBUM
            // always need a purchase.
            case SONG_BUY:
                if (vipFlag) {
                    chargeType = MusicChargeType.FREE;
                } else {
                    chargeType = MusicChargeType.NEED_SONG;
                }
                break;
            case ALBUM:
                chargeType = MusicChargeType.NEED_ALBUM;
                break;
            case ALBUM_BUY:
                if (vipFlag) {
                    chargeType = MusicChargeType.FREE;
                } else {
                    chargeType = MusicChargeType.NEED_ALBUM;
                }
                break;
            // SONG_VIP and ALBUM_VIP follow the same chain as a high-quality FREE result but fail
            // with their own NEED_VIP_SONG or NEED_VIP_ALBUM.
            case SONG_VIP:
                if (vipFlag) {
                    if (UserInfoHelper.clearUserData()) {
                        if (FeatureGate.isAllowed()) {
                            chargeType = MusicChargeType.FREE;
                        } else if (UserInfoHelper.refreshVipInfo()) {
                            chargeType = MusicChargeType.FREE;
                        } else {
                            chargeType = MusicChargeType.NEED_VIP_SONG;
                        }
                    } else {
                        chargeType = MusicChargeType.NEED_VIP_SONG;
                    }
                } else {
                    chargeType = MusicChargeType.NEED_VIP_SONG;
                }
                break;
            case ALBUM_VIP:
                if (vipFlag) {
                    if (UserInfoHelper.clearUserData()) {
                        if (FeatureGate.isAllowed()) {
                            chargeType = MusicChargeType.FREE;
                        } else if (UserInfoHelper.refreshVipInfo()) {
                            chargeType = MusicChargeType.FREE;
                        } else {
                            chargeType = MusicChargeType.NEED_VIP_ALBUM;
                        }
                    } else {
                        chargeType = MusicChargeType.NEED_VIP_ALBUM;
                    }
                } else {
                    chargeType = MusicChargeType.NEED_VIP_ALBUM;
                }
                break;
        }

        return chargeType;
    }

    /**
     * Returns a type-based cache key from CacheKeyUtils when caching is enabled, otherwise null,
     * which leaves the task builder without a cache key.
     */
    private String buildSignedUrl(String url, QukuItem showItem, int page, int pageSize) {

        if (CacheKeyUtils.isCacheEnabled()) {
            return CacheKeyUtils.getRequestKeyByType(url, showItem, page, pageSize);
        }
        return null;
    }

    /**
     * Chooses the holder kind from isTestVersion; every holder returned by this class is built
     * here.
     */
    private ValueHolder createResultHolder() {
        return isTestVersion() ? new ValueHolder.SoftHolder() : new ValueHolder.StrongHolder();
    }

    @Override
    public ValueHolder<IxraVio.ResultCallback> searchSongs(final String keyword, final IxraVio.ResultCallback listener) {

        // The holder is returned at once; the listener is read from it only when the response
        // arrives.
        final ValueHolder holder = createResultHolder();
        holder.set(listener);
        if (!checkValid()) {
            return holder;
        }
        // The keyword goes through StringDecoder only for this log line; the raw keyword goes into
        // the request URL.
        LogManager.info("IxraVio", "[sendPhoneCode] " + StringDecoder.decodeString(keyword));
        // The request builds its URL with getSendPhoneCodeUrl from the keyword and parses the
        // response with PhoneCodeParser.
        OldApiHttpTask<PhoneCodeResult> task = new OldApiHttpTask<PhoneCodeResult>() {
            @Override
            protected CgiLog.CgiProperties getParser() {
                return new CgiLog.CgiProperties("LOGIN").putLoginType(6);
            }
            @Override
            protected String getUrl() {
                return NativeRequestBuilder.getSendPhoneCodeUrl(keyword);
            }

            @Override
            protected GenericResult<PhoneCodeResult> parseResponse(byte[] bytes) {
                return PhoneCodeParser.parsePhoneCode(bytes);
            }
        };
        task.setHandler(mainHandler);
        task.setCallback(new Callback<PhoneCodeResult>() {

            @Override
            public void onResult(GenericResult<PhoneCodeResult> httpResult) {
                IxraVio.ResultCallback listener = (IxraVio.ResultCallback) holder.get();
                LogManager.info("IxraVio", "sendPhoneCode httpResult: " + httpResult);
                if (listener != null) {
                    PhoneCodeResult result = httpResult.getData();
                    // When parsing yields no data, a PhoneCodeResult is filled from the HTTP code
                    // and message, so the listener always receives a non-null result.
                    if (result == null) {
                        result = new PhoneCodeResult();
                        result.setStatus(httpResult.getCode());
                        result.setMessage(httpResult.getMessage());
                    }
                    listener.onResult(result);
                }
            }
        });
        // Queued on the NET pool only after the handler and callback are set.
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return holder;
    }

    @Override
    public ValueHolder submitSongList(final int operation, final int quality, List<Music> chargeMusics, final boolean vipFlag, final MusicChargeListener listener) {
        // Unlike the request methods, this path does not call checkValid.
        final ValueHolder result = createResultHolder();
        result.set(listener);
        // Null or empty input returns the holder without calling the listener.
        if (chargeMusics == null || chargeMusics.size() <= 0) {
            return result;
        }

        LogManager.info("IxraVio", "chargeMusics actionType: " + operation + "quality: " + quality + app.log6.LogManager
                .listToString(chargeMusics)+"relateToUserInfo" + vipFlag);
        // The inner listener uses the captured listener parameter directly rather than reading it
        // back from the holder.
        ChargeListener innerListener = new ChargeListener() {
            @Override
            public void onError(MusicChargeQuery chargeTask, PlayDelegate.ErrorCode errorCode) {
                LogManager.info("IxraVio", "onMusicChargeFail fail");
                MusicChargeListener temp = listener;
                if (temp != null) {
                    temp.onFail("charge faild");
                }
            }

            @Override
            public void onVipUserInfoList(MusicChargeQuery chargeTask, List<VipUserInfo> vipUserInfos, boolean checked) {
                LogManager.info("IxraVio", "onMusicChargeSuccess " + "onMusicChargeSuccess");
                // When the query is marked checked, each music gets its own charge type from
                // fetchMusicChargeType, and onSuccess receives two lists of equal length in the
                // same order. An empty music list fails instead.
                if (checked) {
                    List<Music> originalMusics = chargeTask.getMusics();
                    if (originalMusics != null && originalMusics.size() > 0) {
                        LogManager.info("IxraVio", "onMusicChargeSuccess " + "get data");
                        List<MusicChargeType> chargeTypes = new ArrayList<>();
                        for (Music music : originalMusics) {
                            MusicChargeType chargeType = fetchMusicChargeType(operation, quality, music, vipFlag);
                            chargeTypes.add(chargeType);
                        }
                        MusicChargeListener temp = listener;
                        if (temp != null) {
                            temp.onSuccess(originalMusics, chargeTypes);
                        }
                    } else {
                        LogManager.info("IxraVio", "onMusicChargeSuccess " + "chargeMusics is empty");
                        if (listener != null) {
                            LogUtil.logError("charge", "original musics empty");
                            listener.onFail("original musics empty ");
                        }
                    }
                } else {
                    // Otherwise the query is handed to dispatchCharge, which requires it to be a
                    // MusicChargeTask for the cast; whether operation equals 2 is passed as the
                    // third argument.
                    dispatchCharge((MusicChargeTask) chargeTask, listener, operation == 2);
                }
            }

            // These two callbacks do nothing, so results arriving through them never reach the
            // listener.
            @Override
            public void onSuccess(MusicChargeQuery chargeTask, MusicChargeTask2 chargeTask2) {
            }

            @Override
            public void onQueryResult(MusicChargeQuery chargeTask, ChargeTask chargeTask2) {
            }
        };

        // The batch check runs with the operation code and the full list; results come back only
        // through innerListener.
        MusicChargeCheckImpl checkImpl = new MusicChargeCheckImpl(innerListener);
        checkImpl.batchDownloadVip(operation, chargeMusics);

        return result;
    }

    @Override
    public ValueHolder fetchSongsByIds(final List<Long> ids, final MusicListListener listener) {
        ValueHolder holder = createResultHolder();
        holder.set(listener);
        if (!checkValid()) {
            return holder;
        }
        // The ids are logged comma-joined, and the same list builds the request URL.
        LogManager.info("IxraVio", "fetchMusics ids:" + StringUtils.joinWithComma(ids));
        OldApiHttpTask<List<Music>> task = new OldApiHttpTask<List<Music>>() {

            @Override
            protected CgiLog.CgiProperties getParser() {
                return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("FETCH_BY_IDS");
            }

            @Override
            protected String getUrl() {
                return NativeRequestBuilder.getFetchMusicsUrl(ids);
            }

            @Override
            protected GenericResult<List<Music>> parseResponse(byte[] responseBuffer) {
                // The response bytes are decoded as UTF-8 before MusicInfoParser reads them.
                String body = StringUtils.bytesToUtf8String(responseBuffer);
                return MusicInfoParser.parseMusics(body);
            }
        };

        task.setCallback(new Callback<List<Music>>() {

            @Override
            public void onResult(GenericResult<List<Music>> httpResult) {
                LogManager.info("IxraVio", "fetchMusics result: " + httpResult);
                MusicListListener listener = (MusicListListener) holder.get();
                if (listener != null) {
                    // The HTTP code is converted with toRequestState, so code 1000, for example,
                    // reaches the listener as NET_UNAVAILABLE along with whatever data was parsed.
                    int code = httpResult.getCode();
                    QukuRequestState state = toRequestState(code);
                    listener.onResult(state, httpResult.getMessage(), httpResult.getData());
                }
            }
        });
        task.setHandler(mainHandler);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return holder;
    }

    @Override
    public ValueHolder<IxraVio.QukuCallback> loadSongPage(int page, int pageSize, IxraVio.QukuCallback listner) {
        // Requests a fixed hot-song-list item with id 0 and an empty name; its status is set
        // before buildUrl reads the item.
        QukuItem temp = QukuItem.of(0, "", OnlineType.LIBRARY_HOT_SONGLIST);
        temp.setStatus(1);
        String url = UrlBuilder.buildUrl(temp, page, pageSize);
        // Unlike fetchSongListPage, the cache key here comes from buildSignedUrl rather than the
        // bare URL.
        String cacheKey = buildSignedUrl(url, temp, page, pageSize);
        final OnlineTasks.TaskBuilder[] taskBuilder = {new OnlineTasks.TaskBuilder().setUrl(url).setCacheKey(cacheKey).setRequest(temp).setHandler(listner).setResultFilter(new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("HOT"))};
        return requestList(taskBuilder[0]);
    }

    @Override
    public void reportPlayEvent(String appId, String channel, String deviceId) {
        // init is called with the app id, channel and device id before initServices, in that
        // order.
        SdkInit sdk = SdkInit.instance;
        sdk.init(appId, channel, deviceId);
        sdk.initServices();
    }

    /**
     * Picks the request type, URL source and log properties from the concrete list class, then
     * hands the task to requestList. Category and template items get their URL from
     * NativeRequestBuilder, and all others from UrlBuilder. The exact-class test for
     * BaseQukuItemList comes last, so any other subclass reaches the final branch and gets FAILURE
     * at once. duration is used only by the billboard branch.
     */
    public ValueHolder<IxraVio.QukuCallback> fetchSongListPage(BaseQukuItemList listItem, int page, int pageSize, IxraVio.QukuCallback listener, long duration) {
        QukuItem showItem = null;
        String url = null;
        CgiLog.CgiProperties extra = null;
        if (listItem instanceof CategoryListInfo) {
            showItem = QukuItem.of(listItem.getId(), listItem.getName(), OnlineType.TAG_LIST);
            url = NativeRequestBuilder.getCategoryListUrl(showItem, page, pageSize);
            extra = new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("CATEGORY");
        } else if (listItem instanceof TemplateAreaInfo) {
            showItem = QukuItem.of(listItem.getId(), listItem.getName(), OnlineType.PERSONAL_RECOMMEND);
            // The recommend URL takes the item id instead of page and pageSize, and this branch
            // leaves extra null.
            url = NativeRequestBuilder.getRecommendListUrl(showItem, listItem.getId());
        } else if (listItem instanceof TabInfo) {
            showItem = QukuItem.of(listItem.getId(), listItem.getName(), OnlineType.LIBRARY_SUBLIST);
            extra = new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("BILLBOARD");
        } else if (listItem instanceof BillboardInfo) {
            // a billboard is requested by the id of its first tab, if it has one
            List<TabInfo> list = ((BillboardInfo) listItem).getTabs();
            long id = listItem.getId();
            if (list.size() > 0) {
                id = list.get(0).getId();
            }
            showItem = QukuItem.of(id, listItem.getName(), OnlineType.LIBRARY_SUBLIST);
            // Billboards also carry a set bitrate and the caller's duration, which is -1 when
            // reached through loadQukuItems.
            showItem.setBitrate(126);
            showItem.setDuration(duration);
            extra = new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("BILLBOARD");
        } else if (listItem instanceof SongListInfo) {
            showItem = QukuItem.of(listItem.getId(), listItem.getName(), OnlineType.LIBRARY_SUBLIST);
            extra = new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("SONGLIST");
        } else if (listItem.getClass() == BaseQukuItemList.class) {
            showItem = QukuItem.of(listItem.getId(), listItem.getName(), OnlineType.LIBRARY_SUBLIST);
            extra = new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("LIBRARY_SUBLIST");
        } else {
            // This failure is delivered synchronously, before the holder is returned, with no
            // network call and no checkValid.
            if (listener != null) {
                QukuRequestState state = QukuRequestState.FAILURE;
                LogUtil.logInfoMessage("IxraVio", "onFetched " + state + "");
                listener.onQukuResult(state, "", null);
            } else {
                LogUtil.logVerbose("IxraVio", "listner is null");
            }
            ValueHolder holder = createResultHolder();
            holder.set(listener);
            return holder;
        }
        if (!(listItem instanceof CategoryListInfo) && !(listItem instanceof TemplateAreaInfo)) {
            url = UrlBuilder.buildUrl(showItem, page, pageSize);
        }

        String cacheKey = checkNetworkUrl(url);

        OnlineTasks.TaskBuilder taskBuilder = new OnlineTasks.TaskBuilder().setUrl(url).setCacheKey(cacheKey).setRequest(showItem).setHandler(listener).setResultFilter(extra);

        return requestList(taskBuilder);
    }

    /**
     * Uses the URL itself as the cache key when CacheKeyUtils allows caching, else returns null.
     */
    private String checkNetworkUrl(String url) {
        String cacheKey = null;
        if (CacheKeyUtils.isCacheEnabled()) {
            cacheKey = url;
        }
        return cacheKey;
    }

    @Override
    public ValueHolder<IxraVio.QukuCallback> loadQukuItems(final BaseQukuItemList listItem, final int page, final int pageSize, IxraVio.QukuCallback listener) {
        // Passes -1 as duration, which only matters for billboard lists.
        return fetchSongListPage(listItem, page, pageSize, listener, -1L);
    }

    /**
     * Backed by the static flag, so every instance answers the same.
     */
    public boolean isTestVersion() {
        return testVersionFlag;
    }
}
