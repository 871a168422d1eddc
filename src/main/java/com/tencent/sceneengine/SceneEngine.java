/*
 * Singleton that receives scene messages pushed by a bound remote service, filters them, and hands
 * them to registered listeners as separate tasks. linkRunnable binds through the linker. On
 * success it wraps the binder and registers the client and a message listener; on failure or
 * disconnect it reposts itself after 3000 ms through the shared handler. Each incoming JSON
 * message is parsed, then rejected if it has expired or carries a condition type with no
 * registered validator. A message that no trigger group matches yet goes to the pending store, and
 * the rest are dispatched. Two separate methods post location searches over HTTP and report
 * through IQueryCallback.
 */
package com.tencent.sceneengine;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.sceneengine.model.MossInfo;
import com.tencent.sceneengine.model.SceneMessage;
import com.tencent.sceneengine.model.StopCond;
import com.tencent.sceneengine.model.TriggerCond;
import com.tencent.sceneengine.tai.AppInfo;
import com.tencent.sceneengine.tai.TaiLinkCallback;
import com.tencent.sceneengine.tai.TaiServiceLinker;
import com.tencent.taiutils.JsonConverter;
import com.tencent.taiutils.TaskExecutor;
import com.tencent.taiutils.net.HttpClient;
import com.tencent.taiutils.log.TaiLogger;
import com.tencent.wecarbase.cloud.IConnectCallback;
import com.tencent.wecarbase.cloud.IPushMessageListener;
import com.tencent.wecarbase.cloud.IPushService;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景引擎，接收场景消息并分发给监听器
 */
public class SceneEngine {

    private static final String TAG = "SceneEngine";

    // 引擎单例，双重校验锁
    private static volatile SceneEngine instance;

    static {
        String logDir = Environment.getExternalStorageDirectory().getPath() + "/tencent/wecarspeech/log";
    }

    /**
     * Sent as the client identifier to both registerClient and registerMessageListener on the push
     * service; starts as an empty string.
     */
    private String clientId = "";
    /**
     * Credentials handed to the linker on every link attempt.
     */
    private String linkKey;
    private String linkSecret;
    /**
     * These four fields are packed into the AppInfo JSON sent when the client registers.
     */
    private String pkgName;
    private String target;
    private boolean receiveSysMsg;
    private String appName;
    /**
     * Read each time linkRunnable runs, so it must be set before the first link attempt.
     */
    private Context context;
    /**
     * Assigned only in onLinkSuccess; registerClient does nothing while it is null.
     */
    private IPushService pushService;
    /**
     * One runnable instance is reused for every attempt so that connectService can cancel a queued
     * attempt with removeCallbacks before posting again.
     */
    private Runnable linkRunnable = new Runnable() {
        @Override
        public void run() {
            TaiLogger.info(TAG, "TaiSceneMsg linkRemoteService");
            taiLinker.link(context, linkKey, linkSecret, new TaiLinkCallback() {
                @Override
                public void onLinkSuccess(IBinder iBinder) {
                    TaiLogger.info(TAG, "TaiSceneMsg onLinkSuccess");
                    // Turns the raw binder into the push service proxy before registering, because
                    // registerClient needs pushService to be non-null.
                    pushService = IPushService.Stub.asInterface(iBinder);
                    try {
                        registerClient();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLinkFailed(int i, String s) {
                    TaiLogger.info(TAG, "TaiSceneMsg onLinkFailed errCode = " + i + " msg = " + s);
                    // Retries after 3000 ms. connectService first drops any attempt already
                    // queued, so repeated failures do not stack up pending links.
                    connectService(3000);
                }

                @Override
                public void onLinkDisconnected() {
                    TaiLogger.info(TAG, "TaiSceneMsg onLinkDisconnected");
                    // A lost connection goes through the same delayed relink as a failed one.
                    connectService(3000);
                }
            });
        }
    };
    /**
     * Receives messages coming from the push service, where isThirdApp is false. Being
     * copy-on-write, dispatch iterates a snapshot even if the list changes meanwhile.
     */
    private List<SceneMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /**
     * Receives only the messages passed to onMessageReceived2 with isThirdApp true.
     */
    private List<SceneMessageListener> secondaryListeners = new CopyOnWriteArrayList<>();
    private TaiServiceLinker taiLinker = new TaiServiceLinker();
    /**
     * The no-arg Handler binds to the Looper of the thread that builds the singleton, so
     * linkRunnable runs on that thread; building it on a thread without a Looper throws.
     */
    private Handler handler = new Handler();
    /**
     * Maps a condition type, in the decimal-string form from keyOf, to its validator. The
     * unknown-type checks reject any message with a condition type that has no entry here.
     */
    private Map<String, ConditionValidator> validators = new ConcurrentHashMap<>();

    /**
     * Private, so the only instance comes from getInstance.
     */
    private SceneEngine() {
    }

    /**
     * 获取引擎实例
     *
     * @return 引擎实例
     */
    public static SceneEngine getInstance() {
        // Double-checked locking: the first check skips the lock once the object is built, and the
        // volatile field makes the fully constructed object visible to other threads.
        if (instance == null) {
            synchronized (SceneEngine.class) {
                if (instance == null) {
                    instance = new SceneEngine();
                }
            }
        }
        return instance;
    }


    /**
     * 注册客户端
     */
    private void registerClient() throws RemoteException {
        TaiLogger.info(TAG, "registerClient");
        if (pushService == null) {
            return;
        }
        TaiLogger.info(TAG, "mAppName = " + appName
                + " mPkgName = " + pkgName
                + " mTarget = " + target
                + " mIsReceiveSysMSg = " + receiveSysMsg);
        // Describes this client to the service as JSON built from the app name, package, target
        // and system-message flag.
        AppInfo appInfo = new AppInfo(appName, pkgName, target, receiveSysMsg);
        pushService.registerClient(clientId, JsonConverter.toJson(appInfo),
                new IConnectCallback.Stub() {

                    @Override
                    public void onCallback(int i, String s) throws RemoteException {

                    }
                });
        // Every pushed message string goes to onMessageReceived2 as a first-party message, so it
        // reaches messageListeners and never secondaryListeners.
        pushService.registerMessageListener(clientId, new IPushMessageListener.Stub() {
            @Override
            public void onMessageReceived(String s) throws RemoteException {
                onMessageReceived2(s, false);
            }
        });
    }

    /**
     * 判断触发条件是否全部命中
     *
     * @param singleAndTriggerConditions 一组与条件
     * @return 与条件是否全部命中
     */
    private boolean isTriggered(List<TriggerCond> singleAndTriggerConditions) {
        // A null or empty AND group counts as matched.
        if (singleAndTriggerConditions == null || singleAndTriggerConditions.size() <= 0) {
            return true;
        }

        for (TriggerCond triggerCond : singleAndTriggerConditions) {
            // Null entries are skipped rather than failing the group.
            if (triggerCond == null) {
                continue;
            }

            ConditionValidator validator = getValidator(triggerCond.triggerCondType);
            // A type without a validator is passed over here; isMessageTriggered has already
            // rejected such messages through hasUnknownTriggerCondType. Example: group [A, B] with
            // A true and B false returns false at B.
            if (validator != null && validator.validate(triggerCond) == false) {
                return false;
            }
        }

        return true;
    }


    /**
     * 重连服务
     *
     * @param delayTime 延迟时间
     */
    private void connectService(long delayTime) {
        TaiLogger.info(TAG, "connectService");
        // Cancels any pending attempt first, so at most one link is queued. With 3000, the next
        // attempt starts three seconds after the latest call.
        handler.removeCallbacks(linkRunnable);
        handler.postDelayed(linkRunnable, delayTime);
    }

    /**
     * 获取注册key
     */
    private String keyOf(int type) {
        // Type 7 becomes the key "7"; hasValidator and getValidator both look up by this form.
        return String.valueOf(type);
    }

    /**
     * Entry point for raw JSON messages; isThirdApp chooses which listener list is notified.
     * Validity is checked before triggering, so expired messages and those with unknown types are
     * dropped rather than stored as pending.
     */
    public void onMessageReceived2(String message, boolean isThirdApp) {

        TaiLogger.info(TAG, "TaiSceneMsg onMessageReceived msg = " + message);

        SceneMessage msg = null;
        try {
            // Any parse exception is logged and the message dropped; a null result is also dropped
            // just below.
            msg = JsonConverter.fromJson(message, SceneMessage.class);
        } catch (Exception e) {
            TaiLogger.warn(TAG, "parse json failed: " + e.getMessage());
            return;
        }

        if (null == msg) {
            return;
        }

        if (!isValidMessage(msg)) {
            TaiLogger.info(TAG, "TaiSceneMsg onMessageReceived msg is invalid now, discard it.");
            return;
        }

        if (!isMessageTriggered(msg)) {
            TaiLogger.info(TAG, "TaiSceneMsg onMessageReceived msg is not triggered now, store it.");
            // Messages that are valid but not yet triggered are kept in the pending store instead
            // of being discarded.
            PendingMessageStore.getInstance().add(msg);
            return;
        }

        TaiLogger.info(TAG, "message show " + msg.getPayload());
        notifyMessage(msg, isThirdApp);
    }

    /**
     * True only when a validator is registered under the type's key.
     */
    public boolean hasValidator(int conditionType) {
        if (validators.get(keyOf(conditionType)) == null) {
            return false;
        }

        return true;
    }

    /**
     * Works like isTriggered, but for one AND group of stop conditions. A null or empty group
     * passes, null entries are skipped, and a type with no validator is passed over. The first
     * validator that returns false fails the group.
     */
    private boolean checkStopConds(List<StopCond> singleAndStopConditions) {
        if (singleAndStopConditions == null || singleAndStopConditions.size() <= 0) {
            return true;
        }

        for (StopCond stopCond : singleAndStopConditions) {
            if (stopCond == null) {
                continue;
            }

            ConditionValidator validator = getValidator(stopCond.stopCondType);
            if (validator != null && validator.validate(stopCond) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * A message is live when it has not expired, all its condition types are known and, if stop
     * groups exist, at least one group passes checkStopConds.
     */
    public boolean isValidMessage(SceneMessage msg) {

        if (msg == null) {
            return false;
        }

        // This is seconds since the epoch, so msgExpTime is compared in seconds. With current at
        // 1000, an expiry of 999 is rejected and an expiry of 1000 still passes.
        long current = System.currentTimeMillis() / 1000;
        long msgExpTime = msg.getMsgExpTime();
        long msgEventTime = msg.getEventTime();

        if (msgExpTime < current) {
            TaiLogger.info(TAG, "msg expired!  msgId=" + msg.getMsgId() + " current = " + current + ", msgEventTime=" + msgEventTime + ", msgExpTime = " + msgExpTime);
            return false;
        }

        // Checked before any group is evaluated, so every condition left has a validator.
        if (hasUnknownTriggerCondType(msg.getTriggerCond())) {
            TaiLogger.info(TAG, "isValid   hasUnknownTriggerConditionType=true msgId=" + msg.getMsgId());
            return false;
        }

        if (hasUnknownStopCondType(msg.getStoppedCond())) {
            TaiLogger.info(TAG, "isValid   hasUnKnownStopConditionType=true msgId=" + msg.getMsgId());
            return false;
        }

        boolean isValid = false;

        // The first stop group that passes returns true. Example: with groups [[S1],[S2,S3]], S1
        // failing and S2 and S3 passing, the second group returns true. If every group fails,
        // isValid stays false.
        if (msg.getStoppedCond() != null && msg.getStoppedCond().size() > 0) {

            for (List<StopCond> singleAndStopConditions : msg.getStoppedCond()) {
                if (checkStopConds(singleAndStopConditions)) {
                    return true;
                }
            }

        } else {
            // A message with no stop groups is valid.
            TaiLogger.info(TAG, "stoppedcond is null msgId = " + msg.getMsgId());
            isValid = true;
        }

        if (!isValid) {
            TaiLogger.info(TAG, "msg is invalid msgId = " + msg.getMsgId());
        }

        return isValid;
    }

    /**
     * 通知监听器
     *
     * @param msg          接收消息
     * @param isThirdApp   是否是对三方应用
     */
    private void notifyMessage(final SceneMessage msg, boolean isThirdApp) {
        if (msg == null) {
            TaiLogger.info(TAG, "no message");
            return;
        }

        // Third-party messages go only to secondaryListeners, and all others only to
        // messageListeners.
        List<SceneMessageListener> listeners = isThirdApp ? secondaryListeners : messageListeners;

        TaiLogger.info(TAG, "notifyMessage thread=" + Thread.currentThread());
        for (final SceneMessageListener listener : listeners) {
            if (listener != null) {
                TaiLogger.info(TAG, "listener " + listener.toString());
                final SceneMessageListener thisListener = listener;
                // Each listener is submitted to TaskExecutor as its own task rather than called in
                // this loop. msg is final, so every task receives the same message object.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        thisListener.onMessage(msg);
                    }
                });
            } else {
                // Null entries in the list are logged and skipped.
                TaiLogger.warn(TAG, "ISceneMessageListener listener is null");
            }
        }
    }

    /**
     * 判断有没有未知的触发条件类型
     *
     * @param allOldList 触发请求原始条件
     * @return 是否有未知类型
     */
    public boolean hasUnknownTriggerCondType(List<List<TriggerCond>> allOldList) {
        TaiLogger.debug(TAG, "hasUnKnownTriggerConditionType oldAllList=" + JsonConverter.toJson(allOldList));
        // Never set to true. A missing validator returns true straight from the loop, so reaching
        // the end means every non-null condition has a validator.
        boolean hasUnknownType = false;

        // 校验大条件
        if (allOldList != null && allOldList.size() > 0) {
            for (List<TriggerCond> oldAndList : allOldList) {

                // Null or empty AND groups and null conditions are skipped, so they never make a
                // message unknown.
                if (oldAndList == null || oldAndList.size() <= 0) {
                    continue;
                }

                // 校验小条件
                for (TriggerCond cond : oldAndList) {
                    if (cond == null) {
                        continue;
                    }

                    // Stops at the first condition whose type has no validator. Example: with
                    // validators only for 1 and 2, groups [[1],[2,3]] return true at type 3.
                    if (!hasValidator(cond.triggerCondType)) {
                        TaiLogger.warn(TAG, "cannot find validator for triggerCondType=" + cond.triggerCondType);
                        return true;
                    }
                }
            }
        }

        TaiLogger.debug(TAG, "hasUnKnownTriggerConditionType end false");
        return hasUnknownType;
    }

    /**
     * Returns null for an unregistered type; isTriggered and checkStopConds treat that as a pass.
     */
    public ConditionValidator getValidator(int conditionType) {
        return validators.get(keyOf(conditionType));
    }

    /**
     * 判断消息有没有命中场景触发条件
     * <p>
     * 任意一组与条件全部命中即为命中；如果条件为空，那就是符合条件的
     *
     * @param msg 待判断消息
     * @return 命中判断
     */
    public boolean isMessageTriggered(SceneMessage msg) {

        if (msg == null) {
            return false;
        }

        // Repeats the unknown-type checks from isValidMessage, because this method is public and
        // can be called on its own.
        if (hasUnknownTriggerCondType(msg.getTriggerCond())) {
            TaiLogger.info(TAG, "isValid   hasUnknownTriggerConditionType=true msgId=" + msg.getMsgId());
            return false;
        }

        if (hasUnknownStopCondType(msg.getStoppedCond())) {
            TaiLogger.info(TAG, "isValid   hasUnKnownStopConditionType=true msgId=" + msg.getMsgId());
            return false;
        }

        boolean isValid = false;

        // Trigger groups are an OR of AND groups, and the first fully matched group returns true.
        // Example: in [[T1,T2],[T3]] with T1 false and T3 true, the message is triggered through
        // the second group. If no group matches, isValid stays false and onMessageReceived2 stores
        // the message as pending.
        if (msg.getTriggerCond() != null && msg.getTriggerCond().size() > 0) {

            for (List<TriggerCond> singleAndTriggerConditions : msg.getTriggerCond()) {
                if (isTriggered(singleAndTriggerConditions)) {
                    return true;
                }
            }

        } else {
            // A message with no trigger groups triggers at once.
            TaiLogger.info(TAG, "triggerCond is null  msgId = " + msg.getMsgId());
            isValid = true;
        }

        if (!isValid) {
            TaiLogger.info(TAG, "msg is not triggered now  msgId = " + msg.getMsgId());
        }

        return isValid;
    }

    /**
     * 判断有没有未知的停止条件类型
     *
     * @param allOldList 停止请求原始条件
     * @return 是否有未知类型
     */
    protected boolean hasUnknownStopCondType(List<List<StopCond>> allOldList) {

        TaiLogger.debug(TAG, "hasUnKnownStopConditionType oldAllList=" + JsonConverter.toJson(allOldList));
        // Stays false; the loop itself returns true at the first stop condition type that lacks a
        // validator.
        boolean hasUnknownType = false;

        if (allOldList != null && allOldList.size() > 0) {
            for (List<StopCond> oldAndList : allOldList) {

                // Null or empty groups and null conditions are skipped, as they are for trigger
                // conditions.
                if (oldAndList == null || oldAndList.size() <= 0) {
                    continue;
                }

                // 校验小条件
                for (StopCond cond : oldAndList) {
                    if (cond == null) {
                        continue;
                    }

                    if (!hasValidator(cond.stopCondType)) {
                        TaiLogger.warn(TAG, "cannot find validator for stopCondType=" + cond.stopCondType);
                        return true;
                    }
                }
            }
        }

        TaiLogger.debug(TAG, "hasUnKnownStopConditionType end false");
        return hasUnknownType;
    }

    /**
     * 拉取搜索指定类型周边小程序消息
     *
     * @param category  事件类别
     * @param lat       纬度
     * @param lon       经度
     * @param ratio     范围
     * @param callback  拉取到消息之后的回调
     */
    @Keep
    public void queryMiniProgramsNearby(Category category, String lat, String lon, float ratio, IQueryCallback callback) {
        String keyWords;
        // Only FUEL maps to a search keyword; CHARGING and FOOD fall to the default and get none.
        // A null category makes the switch throw NullPointerException before any callback runs.
        switch (category) {
            case FUEL:
                keyWords = "加油站";
                break;
            default:
                keyWords = "";
                break;
        }
        // Unsupported categories end here with code 103, and no request is sent.
        if (TextUtils.isEmpty(keyWords)) {
            if (callback != null) {
                callback.onFailed(103, "invalid request params,category " + category.name() + " not supported yet");
            }
            return;
        }
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("keyword", keyWords);
            // ratio is widened to double. org.json rejects a NaN or infinite double with
            // JSONException, which is reported as code 103.
            requestBody.put("ratio", ratio);
            // Asks only for page 1 with a page size of 10; no further pages are fetched.
            requestBody.put("pageSize", 10);
            requestBody.put("pageIndex", 1);
            requestBody.put("lat", lat);
            requestBody.put("lon", lon);
        } catch (JSONException e) {
            TaiLogger.info(TAG, "queryMiniProgramsNearby JSONException e = ", e);
            if (callback != null) {
                callback.onFailed(103, "invalid request params");
            }
            return;
        }
        HttpClient.getInstance().post("https://miniprogram.example/appletapi/tag/search/",
                null, requestBody, new HttpClient.HttpResponseCallback<String>() {
                    @Override
                    public void onResponse(int i, String s) {
                        TaiLogger.info(TAG, "queryMiniProgramsNearby onResponse i = " + i
                                + " s = " + s);
                        // A null body gives code 102 and a body that is not a JSON object gives
                        // 101. Otherwise the data field is converted to a MossInfo list and passed
                        // to onSuccess with the response code.
                        if (s != null) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(s);
                            } catch (JSONException e) {
                                // A parse failure only leaves json null, which the branch below
                                // turns into code 101.
                                e.printStackTrace();
                            }
                            if (json != null) {
                                // The anonymous TypeToken subclass captures List<MossInfo> as a
                                // Type, which a plain class literal cannot carry.
                                Type listType = new TypeToken<List<MossInfo>>() {
                                }.getType();
                                // If data holds a JSON array, optString returns its JSON text,
                                // which is then converted into the list; optString does not throw
                                // when the field is missing.
                                List<MossInfo> data = JsonConverter.fromJson(json.optString("data"), listType);
                                if (callback != null) {
                                    callback.onSuccess(i, data);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed(101, "msg parse error");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(102, "empty result");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        TaiLogger.warn(TAG, "queryMiniProgramsNearby onFailure i = " + i
                                + " s = " + s);
                        // 搜索失败
                        if (callback != null) {
                            // Transport failures pass the HTTP client's code and message through
                            // unchanged, so callers can see codes other than 101 to 103.
                            callback.onFailed(i, s);
                        }
                    }
                });
    }

    /**
     * 请求搜索沿途指定类型小程序
     *
     * @param category  事件类别
     * @param lat       纬度
     * @param lon       经度
     * @param id        路线ID
     * @param callback  拉取到消息之后的回调
     */
    @Keep
    public void queryMiniProgramsAlongRoute(Category category, String lat, String lon, String id, IQueryCallback callback) {
        String keyWords;
        // Uses the same keyword rule as the nearby search, so only FUEL is supported.
        switch (category) {
            case FUEL:
                keyWords = "加油站";
                break;
            default:
                keyWords = "";
                break;
        }
        if (TextUtils.isEmpty(keyWords)) {
            if (callback != null) {
                callback.onFailed(103, "invalid request params,category " + category.name() + " not supported yet");
            }
            return;
        }
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("keyword", keyWords);
            requestBody.put("pageSize", 10);
            requestBody.put("pageIndex", 1);
            requestBody.put("lat", lat);
            requestBody.put("lon", lon);
            // The route id takes the place of ratio; this body has no ratio field.
            requestBody.put("routeid", id);
        } catch (JSONException e) {
            TaiLogger.info(TAG, "queryMiniProgramsAlongRoute JSONException e = ", e);
            if (callback != null) {
                callback.onFailed(103, "invalid request params");
            }
            return;
        }
        // Handles the response as queryMiniProgramsNearby does: 102 for a null body, 101 for an
        // unparseable one, and otherwise onSuccess with the converted data list.
        HttpClient.getInstance().post("https://miniprogram.example/appletapi/yantu/search/",
                null, requestBody, new HttpClient.HttpResponseCallback<String>() {
                    @Override
                    public void onResponse(int i, String s) {
                        TaiLogger.info(TAG, "queryMiniProgramsAlongRoute onResponse i = " + i
                                + " s = " + s);
                        if (s != null) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(s);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (json != null) {
                                Type listType = new TypeToken<List<MossInfo>>() {
                                }.getType();
                                List<MossInfo> data = JsonConverter.fromJson(json.optString("data"), listType);
                                if (callback != null) {
                                    callback.onSuccess(i, data);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed(101, "msg parse error");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(102, "empty result");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        TaiLogger.warn(TAG, "queryMiniProgramsAlongRoute onFailure i = " + i
                                + " s = " + s);
                        // 搜索失败
                        if (callback != null) {
                            // Passes the transport failure code and message through unchanged.
                            callback.onFailed(i, s);
                        }
                    }
                });
    }
}
