/*
 * Singleton that fetches the strong-login rules from the server and passes each one to the
 * strategy whose getType matches. It then answers startup and playback queries by combining two
 * strategies each. The constructor reports device activation, builds the four strategies in a
 * fixed list and listens on MessageId.typeSlot2. start issues the config request; on failure the
 * strategies fall back to their stored rules, and the request is retried on a timer or after a
 * later data event. The static login flags reach StartupStrongLogin through isLoggingIn, and test
 * mode skips the request and makes isMusicNeedLogin return false.
 */
package cn.zenrevik.mod.stronglogin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bean.DefaultConfig;
import app.bean.GenericResult;
import app.bean.RewardTask;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.cgi.NoopItem;
import app.event.EmptyPlayerListener;
import app.http2.BaseHttpRequest;
import app.http3.CallbackHelper;
import app.http3.HttpCallback;
import app.http3.HttpSessionWrapper;
import app.http4.Cancellable;
import app.listener2.BooleanListener;
import app.listener2.ObjectListener;
import app.log.LogManager;
import app.parser3.CryptJsonParser;
import app.track.StrongLoginStrategy;
import app.track.TrackInfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.UrlEncoder;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.config2.PreferenceStore;

public class StrongLoginManager2 {

    public boolean started = false;
    /**
     * Set only by a successful response; after that requestConfig returns early, so the config is
     * applied at most once per process.
     */
    private boolean configRequested;
    private final List<StrongLoginCallback> strategies = new ArrayList<>();
    /**
     * True only after a failed response with code 1000; dataListener then re-requests on the next
     * successful data event instead of using the timed retry.
     */
    private volatile boolean configReady = false;
    private volatile boolean reporting = false;
    /**
     * Set when the activation report completes without success or is cancelled, and cleared by a
     * code-200 reply; while set, dataListener re-sends the report.
     */
    private volatile boolean reportFailed = false;
    protected StrongLoginStrategy lastResult = null;
    /**
     * Starts at 2, so at most two timed retries happen over the singleton's life.
     */
    private volatile int retryCount = 2;
    private static boolean loginRequested;
    private final StartupStrongLogin startupStrategy;
    //登录状态
    private static boolean loginInProgress;
    private final StrongLoginManager defaultStrategy;
    private final StartupDateRangeStrongLogin startupDateRange;
    private final PlayDateRangeStrongLogin playDateRange;

    /**
     * Each failure that is not code 1000 spends one retry and re-requests after 30 seconds: 2 → 1
     * → 0, and a third failure gives up.
     */
    private void retryConfigRequest() {
        if (retryCount <= 0) {
            return;
        }
        LogManager.debug("StrongLoginMgr", "request failed, retry " + retryCount);
        retryCount--;
        MessageManager.getInstance().postDelayed(30000, new MessageManager.Subscriber() {
            @Override
            public void call() {
                requestConfig();
            }
        });
    }

    private void requestConfig() {
        // Test mode is checked before configRequested, so no request or log is made in test mode.
        if (shouldSkipRequest()) return;
        LogManager.debug("StrongLoginMgr", "check login config");
        if (configRequested) {
            LogManager.debug("StrongLoginMgr", "requested config already");
            return;
        }
        // The parsed list reaches handleConfigResponse, and the 3000 ms timeout keeps a slow
        // server from holding back the startup answer for long.
        BaseHttpRequest req = new BaseHttpRequest<List<RewardTask>>(
            new NoopItem(),
            result -> handleConfigResponse(result)
        ) {
            @Override
            protected int getTimeout() {
                return 3000;
            }
        };
        KwThreadPool.runThread(KwThreadPool.JobType.NET, req);
    }

    private void handleConfigResponse(GenericResult result) {
        if (!result.isOk()) {
            // On failure every strategy's reset runs, so waiting startup callbacks are still
            // answered from the stored rules.
            for (StrongLoginCallback reporter : strategies) {
                reporter.reset();
            }
            // Code 1000 means waiting for a data event instead of a timed retry; any other failure
            // schedules a retry while retryCount lasts.
            configReady = result.getCode() == 1000;
            if (!configReady) {
                retryConfigRequest();
            }
            return;
        }
        configRequested = true;
        configReady = false;

        // Once a config has arrived, the data-event listener is removed, so no further re-requests
        // are triggered.
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, dataListener);
            }
        });
        List<RewardTask> list = (List<RewardTask>) result.getData();
        // A null or empty list gives every strategy a DefaultConfig below.
        boolean hasConfig = list != null && !list.isEmpty();
        LogManager.debug("StrongLoginMgr", "fetched config success, config size " +
                (hasConfig ? list.size() : "0"));
        for (StrongLoginCallback reporter : strategies) {
            boolean found = false;
            if (hasConfig) {
                for (RewardTask config : list) {
                    // The first entry with a matching type wins; later entries of the same type
                    // are ignored.
                    if (config.type == reporter.getType()) {
                        LogManager.debug("StrongLoginMgr", "fetched config type " + config.type);
                        reporter.applyConfig(config);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                // A strategy with no matching entry still gets applyConfig, with a DefaultConfig
                // of its own type, so its waiting callback can be answered.
                RewardTask config = new DefaultConfig();
                config.type = reporter.getType();
                reporter.applyConfig(config);
            }
        }
    }

    private final EmptyPlayerListener dataListener;

    /**
     * Fills rangeA from the date-range strategy and touches; whichever of the two strategies
     * answers second produces the merged result.
     */
    private void applyDateRangeResult(
            StartupStrongLoginResult resultCallback, boolean isNeedShow, int noShowType) {
        TrackInfo info = new TrackInfo();
        info.setEnabled(isNeedShow);
        info.setType(noShowType);
        info.setTimestamp(startupDateRange.getId());
        info.setTitle(startupDateRange.getUiDesc());
        info.setArtist(startupDateRange.getUiUrl());
        resultCallback.rangeA = info;
        resultCallback.touch();
        LogManager.debug("StrongLoginMgr",
                "启动强登-区间策略:{" + "isNeedShow:" + isNeedShow + ",noShowType:" + noShowType);
    }

    /**
     * Fills rangeB from the periodic startup strategy; the link text goes in the artist slot and
     * the description in the title slot, matching how pickDisplayTexts reads them.
     */
    private void applyStartupResult(
            StartupStrongLoginResult resultCallback,
            boolean isNeedShow,
            int noShowType
    ) {
        TrackInfo info = new TrackInfo();
        info.setEnabled(isNeedShow);
        info.setType(noShowType);
        info.setTimestamp(startupStrategy.getStartupId());
        info.setArtist(startupStrategy.getConfigDescUrl());
        info.setTitle(startupStrategy.getConfigDesc());
        resultCallback.rangeB = info;
        resultCallback.touch();
        LogManager.debug("StrongLoginMgr",
                "启动强登-一期策略:{" + "isNeedShow:" + isNeedShow + ",noShowType:" + noShowType);
    }

    /**
     * Repeated start calls while already in progress are ignored. A false call clears
     * loginRequested and loginInProgress.
     */
    public static void setLoginInProgress(boolean inProgress) {
        // loginRequested is what isLoggingIn returns; StartupStrongLogin answers reason 3 while it
        // is true.
        if (inProgress && loginInProgress) {
            return;
        }
        loginRequested = inProgress;
        loginInProgress = inProgress;
        if (inProgress) {
            LogManager.debug("StrongLoginMgr", "doing login");
        }
    }

    /**
     * reporting prevents two reports at once, and the stored sl_conf_report_activate flag stops
     * further reports after one success.
     */
    private void reportDeviceActivated() {
        if (reporting) {
            return;
        }
        if (PreferenceStore.getBoolean("stronglogin", "sl_conf_report_activate", false)) {
            return;
        }
        reporting = true;
        String url = UrlEncoder.getReportActivateUrl();
        LogManager.debug("StrongLoginMgr", "http -> reportDeviceActivated url:" + url);
        new HttpSessionWrapper().getStringAsync(url, new HttpCallback() {
            @Override
            public void onStart(Cancellable cancellable, HttpResult result) {
                CallbackHelper.notifyStart(this, cancellable);
            }

            @Override
            public void onFinish(Cancellable cancellable, HttpResult result) {
                // A result that is not ok returns without setting reportFailed, so only onComplete
                // or onCancel arms the retry from dataListener.
                reporting = false;
                if (!result.ok) {
                    return;
                }
                // The parser is used only for its side effect: a code of 200 persists the
                // activation flag. The return value and any parse exception are ignored.
                try {
                    new CryptJsonParser<String>() {
                        @Override
                        protected GenericResult<String> parseData(JSONObject obj) {
                            if (obj != null) {
                                if (obj.optInt("code") == 200) {
                                    PreferenceStore.setBoolean("stronglogin", "sl_conf_report_activate", true, false);
                                    reportFailed = false;
                                }
                            }
                            return null;
                        }
                    }.parse(result.data);
                } catch (Exception e) {
                }
            }

            @Override
            public void onData(Cancellable cancellable, int dataType, int size, byte[] data, int fileType) {
                CallbackHelper.notifyData(this, cancellable, dataType, size, data, fileType);
            }

            @Override
            public void onComplete(Cancellable cancellable, HttpResult result) {
                // Marking the report failed here lets dataListener send it again on the next
                // successful data event.
                reporting = false;
                reportFailed = true;
            }

            @Override
            public void onCancel(Cancellable cancellable) {
                reporting = false;
                reportFailed = true;
            }

            @Override
            public void onRetry(Cancellable cancellable, int send, HttpResult result) {
                CallbackHelper.notifyRetry(this, cancellable, send, result);
            }

            @Override
            public boolean isCancelled() {
                return CallbackHelper.isRetryable(this);
            }

            @Override
            public void onProgress(Cancellable cancellable, long curSize, long totalSize) {
                CallbackHelper.notifyProgress(this, cancellable, curSize, totalSize);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                CallbackHelper.notifyFailure(this, call, e);
            }

            @Override
            public void onResponseError(Call call, HttpResponse response) {
                CallbackHelper.notifyResponseError(this, call, response);
            }
        });
    }

    public void start() {
        // Later calls are ignored, so the config request is issued once per process through start.
        if (started) {
            return;
        }
        started = true;
        requestConfig();
    }

    public boolean isMusicNeedLogin(boolean allowTicket) {
        // In test mode this returns false without consulting either strategy.
        if (shouldSkipRequest()) {
            return false;
        }
        StrongLoginStrategy result = computeMusicLogin(allowTicket);
        return result.isNeedShow();
    }

    /**
     * Combines defaultStrategy's play rule (A) with playDateRange's rule (B) in a
     * StrongLoginResultHandler, and stores the outcome as lastResult.
     */
    public StrongLoginStrategy computeMusicLogin(boolean allowTicket) {
        TrackInfo infoA = defaultStrategy.getPlayConfig(allowTicket);
        TrackInfo infoB = playDateRange.resolveConfig(allowTicket);
        StrongLoginResultHandler handler = new StrongLoginResultHandler();
        handler.tag = "isMusicNeedLogin";
        handler.normalConfig = infoA;
        handler.getResult();
        handler.rangeConfig = infoB;
        // Only the return of this second getResult, made after rangeConfig is set, is kept.
        StrongLoginStrategy result = handler.getResult();
        lastResult = result;
        LogManager.debug("StrongLoginMgr", "isMusicNeedLogin-A:{" +
                "isNeedShow:" + infoA.isEnabled() + ",noShowType:" + infoA.getType() +
                "} B:{" + "isNeedShow:" + infoB.isEnabled() + ",noShowType:" + infoB.getType() +
                "}");
        return result;
    }

    /**
     * Asks both startup strategies and answers the caller once, with their merged verdict; a null
     * callback is logged and ignored.
     */
    public void isStartupNeedLogin2(BooleanListener callback) {
        LogManager.debug("StrongLoginMgr", "isStartupNeedLogin()");
        if (callback == null) {
            LogManager.debug("StrongLoginMgr", "isStartupNeedLogin-callback is null");
            return;
        }
        StartupStrongLoginResult resultCallback =
                new StartupStrongLoginResult(new ObjectListener() {
                    @Override
                    public void onResult(@NonNull StrongLoginStrategy result) {
                        //消耗次数
                        if (result.isNeedShow()) {
                            // Both strategies are charged whenever the merged result shows,
                            // whichever range enabled it.
                            startupDateRange.consumeRemain();
                            startupStrategy.consume2();
                        }
                        if (callback instanceof ObjectListener) {
                            ((ObjectListener) callback).onResult(result);
                        } else {
                            callback.onChanged(result.isNeedShow());
                        }
                    }

                    @Override
                    public void onChanged(boolean value) {
                        callback.onChanged(value);
                    }
                });
        // Each strategy answers through its own lambda, which fills one range and calls touch; the
        // second answer triggers the merged result.
        startupDateRange.registerCallback((isNeedShow, noShowType) -> applyDateRangeResult(resultCallback, isNeedShow, noShowType));
        startupStrategy.setCallback((isNeedShow, noShowType) ->
                applyStartupResult(resultCallback, isNeedShow, noShowType));
    }

    /**
     * The list order sets the order in which handleConfigResponse resets and configures the
     * strategies.
     */
    private StrongLoginManager2() {
        reportDeviceActivated();
        startupStrategy = new StartupStrongLogin();
        strategies.add(startupStrategy);

        defaultStrategy = new StrongLoginManager();
        strategies.add(defaultStrategy);

        startupDateRange = new StartupDateRangeStrongLogin();
        strategies.add(startupDateRange);
        playDateRange = new PlayDateRangeStrongLogin();
        strategies.add(playDateRange);

        //异常重试
        dataListener = new EmptyPlayerListener() {
            @Override
            public void onDataReady(boolean success, boolean isFromCache) {
                //派发数据事件时，请求配置接口
                if (success && configReady) {
                    requestConfig();
                }
                if (success && reportFailed) {
                    reportDeviceActivated();
                }
            }
        };
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, dataListener);
    }

    /**
     * The holder class is initialised on the first call, so the constructor, with its activation
     * report and listener registration, runs then and only once.
     */
    public static StrongLoginManager2 getInstance() {
        return SingletonHolder.instance;
    }

    public static boolean isLoggingIn() {
        return loginRequested;
    }

    private static class SingletonHolder {
        public static final StrongLoginManager2 instance = new StrongLoginManager2();
    }

    private static boolean shouldSkipRequest() {
        return AppConfig.isTestMode();
    }

    public void clearMusicState() {
        defaultStrategy.stopPlaybackAsync();
    }

    @Nullable
    public StrongLoginStrategy getLastResult() {
        return lastResult;
    }

    /**
     * Hands off to defaultStrategy.startPlaybackAsync; clearMusicState is its counterpart and
     * calls stopPlaybackAsync.
     */
    public void refreshMusicState() {
        defaultStrategy.startPlaybackAsync();
    }
}
