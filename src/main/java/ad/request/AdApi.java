/*
 * Static entry points that start ad and free-mode network requests without blocking the caller.
 * Each method builds a parameter object, wraps it in an AdHttpRequest together with the shared
 * main-thread handler and the caller's callback, and submits it to the NET queue of KwThreadPool.
 * The result comes back later through the callback, not as a return value. The parser that reads
 * each reply is chosen by AdParamHandlerFactory from the parameter's class name. Only
 * switchFreeMode sends a request body, as JSON.
 */
package ad.request;

import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.commercialization.api.params.AdFocusPicParam;
import cn.zenrevik.commercialization.api.params.AdPopupParam;
import cn.zenrevik.commercialization.api.params.AdSearchHistoryParam;
import cn.zenrevik.commercialization.api.params.AdSearchParam;
import cn.zenrevik.commercialization.api.params.FreeModeLastCountParam;
import cn.zenrevik.commercialization.api.params.FreeModeSurplusTimeParam;
import cn.zenrevik.commercialization.api.params.FreeModeSwitchParam;
import cn.zenrevik.commercialization.api.params.FreeModeTokenStatusParam;
import cn.zenrevik.commercialization.api.params.SpectrumConfigParam;

import app.ui.item.TrackInfo;
import app.ixravio.Callback;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper;

import model2.AdItem;
import model2.EntryRecord;
import model2.TextRecord;
import model2.TimeRecord;

import java.util.List;

import org.json.JSONObject;

public class AdApi {

    /**
     * Fetched once when the class loads and handed to every task built here.
     */
    private static Handler mainHandler = App.getMainHandler();


    /**
     * slotId becomes the parameter's position; the factory reads the reply with AdListParser.
     */
    public static void fetchFocusPics(int slotId, Callback<List<AdItem>> callback) {
        AdFocusPicParam param = new AdFocusPicParam();
        param.setPosition(slotId);
        AdHttpRequest<List<AdItem>> task = new AdHttpRequest<>(mainHandler, param, callback);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }


    /**
     * Both this and fetchSurplusTime map to the same CountdownParser case in the factory and
     * differ only in the parameter class sent.
     */
    public static void fetchLastCount(Callback<TimeRecord> callback) {
        FreeModeLastCountParam param = new FreeModeLastCountParam();
        AdHttpRequest<TimeRecord> task = new AdHttpRequest<>(mainHandler, param, callback);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }

    public static void fetchSurplusTime(Callback<TimeRecord> callback) {
        FreeModeSurplusTimeParam param = new FreeModeSurplusTimeParam();
        AdHttpRequest<TimeRecord> task = new AdHttpRequest<>(mainHandler, param, callback);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }

    /**
     * The factory reads this reply with TitleStatusParser into a TextRecord.
     */
    public static void fetchTokenStatus(Callback<TextRecord> callback) {
        FreeModeTokenStatusParam param = new FreeModeTokenStatusParam();
        AdHttpRequest<TextRecord> task = new AdHttpRequest<>(mainHandler, param, callback);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }


    /**
     * The factory reads this reply with AdDetailParser into a single AdItem.
     */
    public static void fetchPopupAds(int slotId, Callback<AdItem> callback) {
        AdPopupParam param = new AdPopupParam();
        param.setPosition(slotId);
        AdHttpRequest<AdItem> task = new AdHttpRequest<>(mainHandler, param, callback);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }


    /**
     * 获取搜索广告位信息
     */
    public static void fetchSearchAds(int slotId, Callback<AdItem> callback) {
        // The factory reads this reply with AdEntryParser.
        AdSearchParam param = new AdSearchParam();
        param.setPosition(slotId);
        AdHttpRequest<AdItem> task = new AdHttpRequest<>(mainHandler, param, callback);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }


    /**
     * 获取搜索历史词广告广告位
     */
    public static void fetchSearchHistoryAds(Callback<AdItem> callback) {
        AdSearchHistoryParam param = new AdSearchHistoryParam();
        AdHttpRequest<AdItem> task = new AdHttpRequest<>(mainHandler, param, callback);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }


    /**
     * 获取频谱的配置或信息
     */
    public static void fetchSpectrumConfig(Callback<List<TrackInfo>> callback) {
        // SpectrumConfigParam is the one parameter whose parser, SpectrumConfigParser, is built
        // without it.
        SpectrumConfigParam param = new SpectrumConfigParam();
        AdHttpRequest<List<TrackInfo>> task = new AdHttpRequest<>(mainHandler, param, callback);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }


    /**
     * status and token go onto the parameter object and are also copied into the JSON body below.
     */
    public static void switchFreeMode(int status, String token, Callback<EntryRecord> callback) {
        FreeModeSwitchParam param = new FreeModeSwitchParam();
        param.setStatus(status);
        param.setToken(token);
        JSONObject postBody = new JSONObject();
        try {
            // Any exception in this block is only logged, and the request is still sent with
            // whatever keys were added before it failed, at worst an empty object.
            int loginUid = UserInfoHelper.getUserInfo().getUid();
            // Falls back to -1 when the preference key "temporary_pay_uid" holds no value.
            int loginVuid = MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
            postBody.put("loginUid", loginUid);
            postBody.put("loginVuid", loginVuid);
            postBody.put("status", status);
            postBody.put("token", token);
        } catch (Exception e) {
            LogManager.info("CommercializeApi", "switchFreeMode e:" + e);
        }

        LogManager.info("AdHttpRunnable", " postBody:" + postBody.toString());
        // With jsonBody true, this constructor adds the JSON Content-Type header, and getUrl signs
        // the URL over these same body bytes.
        AdHttpRequest<EntryRecord> task = new AdHttpRequest<>(mainHandler, param, postBody.toString(), true, callback);
        // Set before the task is queued, so it is already in place when the pool runs the task.
        task.setPostMode(true);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }

}
