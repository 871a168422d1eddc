/*
 * Keeps an app's settings in step with a cloud service. Init registers the setting items and
 * builds a shared request header. It then schedules a metadata fetch and a full pull of values,
 * and re-queues any uploads left pending in a bitmask stored in SharedPreferences. Every network
 * step is a message to one main-looper handler, which holds messages back while the network is
 * down or before init. Pulled values go into each item's listener unless a pending local change is
 * newer. Local changes are collected in a pending set and uploaded after a short delay, then
 * cleared once the server's update time has caught up. Metadata keys marked PUBLIC replace
 * metadata polling with a one-minute pull of just those keys.
 */
package com.tencent.taes.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.ArrayMap;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.util.NetworkDetectUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * the failure of request doesn't notify apps, just show logs.
 * for now, the number of setting items must be less than 64
 */

public class CloudSetting {

    private static final String TAG = "CloudSetting";

    /**
     * Each endpoint path below is appended to this base. Every call is a JSON POST sent through
     * postRequest.
     */
    private static final String BASE_URL = "https://gw.settings-sync.example/preferencesync";
    private static final String CONFIG_SETTINGS = "/metadata/load";
    private static final String REQUEST_SETTINGS = "/preference/load";
    private static final String UPLOAD_SETTINGS = "/preference/upsert";

    private static final int PROTOCOL_VERSION = 1;
    /** 错误码 */
    /** 没有错误 */
    public static final int NO_ERROR = 0;
    /** 上次上传失败的item中还存在没成功上传的 */
    public static final int ERROR_LAST_UPLOAD_NO_SUCCESS = -2;
    /** 没有初始化 */
    public static final int ERROR_NO_INIT = -1;
    /** 之前已经初始化成功 */
    public static final int ERROR_HAS_INITED = -3;

    /**
     * Shared request header: protocol version, app id and version, channel, wecar id and user id.
     * It is guarded by its own monitor. Each request builds a copy from its string form, so
     * per-request fields such as timestamp never land in the shared object.
     */
    private static final JSONObject mRequestContent = new JSONObject();

    /**
     * Keys polled by the monitor runnable. An empty list is what keeps REQUEST_CONFIG polling
     * alive, which is why stopMonitorSettings resets it to a new empty list rather than null.
     */
    private static List<String> mMonitorSettings = new ArrayList<>();
    /**
     * 60,000 ms. This is the period for metadata polling, monitor polling and upload retries, and
     * the wait while the network is unavailable.
     */
    private static final long MONITOR_INTER_TIME = 1 * 60 * 1000;

    /**
     * Self-reposting task created by startMonitorSettings. It is kept so stopMonitorSettings can
     * remove it from the handler.
     */
    private static Runnable mMonitorRunable = null;

    /** 需要上传的keys */
    private static final Set<String> mSettings = new HashSet<>();

    /**
     * Registered items by name. A key's ArrayMap index is its bit position in the pending-upload
     * mask, so stored bits map back to the same keys only while the set of registered names stays
     * the same.
     */
    private static ArrayMap<String, SettingItem> mAllSettingItems = new ArrayMap<>();

    /**
     * Set once init has stored the header and items, and cleared by unInit. While it is false the
     * handler holds every message back in one-second steps.
     */
    private static AtomicBoolean hasInited = new AtomicBoolean(false);

    /**
     * In-memory copy of the persisted pending-upload bitmask. It is -1 (all 64 bits set) until
     * getNotUploadItems(Context) reads the stored value, which defaults to 0.
     */
    private static long mNotUploadItems = -1;

    /**
     * Assigned only by getNotUploadItems(Context). Until then, setNotUploadItems changes memory
     * only.
     */
    private static SharedPreferences mSP = null;

    private static TaaHttpRequest mTaaHttpRequest;


    /**
     * Lazily creates the shared request client with double-checked locking on the class, calling
     * TaaHttpRequest.init() before the first construction.
     */
    private static TaaHttpRequest getHttpRequest() {
        if(mTaaHttpRequest == null) {
            synchronized (CloudSetting.class) {
                if(mTaaHttpRequest == null) {
                    TaaHttpRequest.init();
                    mTaaHttpRequest = new TaaHttpRequest();
                }
            }
        }
        return mTaaHttpRequest;
    }

    /**
     * Binds the private preferences file and reloads the mask from it. It must run before any
     * write is persisted.
     */
    private static long getNotUploadItems(Context context) {
        mSP = context.getSharedPreferences("CloudSetting", Context.MODE_PRIVATE);
        mNotUploadItems = mSP.getLong(SP_NOT_UPLOAD_ITEMS, 0);
        TaesLog2.debug(TAG, "getNotUploadItems " + Long.toHexString(mNotUploadItems));
        return mNotUploadItems;
    }

    /**
     * Returns the cached mask without touching storage.
     */
    private static long getNotUploadItems() {
        return mNotUploadItems;
    }

    private static final String SP_NOT_UPLOAD_ITEMS = "upload_items";

    /**
     * Writes asynchronously through apply() when storage is bound, then updates the cache. The log
     * shows the mask in hex; for example, keys at indices 0 and 2 print as 5.
     */
    private static void setNotUploadItems(long items) {
        if(mSP != null) {
            SharedPreferences.Editor editor = mSP.edit();
            editor.putLong(SP_NOT_UPLOAD_ITEMS, items);
            editor.apply();
        }
        mNotUploadItems = items;
        TaesLog2.debug(TAG, "setNotUploadItems " + Long.toHexString(items));
    }

    /**
     * 初始化数据, 必须先手动调用初始化函数
     *
     * @param context        context
     * @param wecarId        车机ID
     * @param userId         当前登录的UserID
     * @param channelId      工程channel
     * @param settingsItems  settings of app
     */
    public static synchronized int intCloudSettingsParams(Context context, String wecarId, String userId, String channelId, List<SettingItem> settingsItems) {
        // A second call is rejected without changing the header or the item map; unInit must run
        // first to register again.
        if (hasInited.get()) {
            TaesLog2.error(TAG, "intCloudSettingsParams has inited " + context + "," + wecarId + "," + userId + "," + channelId);
            return ERROR_HAS_INITED;
        }
        TaesLog2.debug(TAG, "intCloudSettingsParams " + context + "," + wecarId + "," + userId + "," + channelId);
        String appId = context.getPackageName();
        String appVersion = null;
        try {
            // If the lookup fails, appVersion stays null, and Android's JSONObject.put with a null
            // value leaves the field out of the header.
            appVersion = context.getPackageManager().getPackageInfo(appId, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            mRequestContent.put("protocolVersion", PROTOCOL_VERSION);
            mRequestContent.put("app", appId);
            mRequestContent.put("appVersion", appVersion);
            mRequestContent.put("channelId", channelId);
            mRequestContent.put("wecarId", wecarId);
            mRequestContent.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TaesLog2.debug(TAG, "intCloudSettingsParams " + mRequestContent);
        // Items are keyed by name, so a repeated name keeps the last item given.
        for (SettingItem item : settingsItems) {
            mAllSettingItems.put(item.getName(), item);
        }
        // This only logs: indices of 64 or more do not fit the long mask, yet setup continues.
        if(mAllSettingItems.size() >= 64) {
            TaesLog2.error(TAG, "for now mAllSettingItems size must small than 64. Otherwise there is problem");
        }
        // Marked inited before anything is queued. The metadata fetch runs five seconds later, and
        // a full pull is posted right away.
        hasInited.set(true);
        requestConfig();
        requestSettings();
        // Example: a stored mask of 0x5 with three items selects the keys at indices 0 and 2 for
        // re-upload. The loop stops at the item count, so set bits beyond it select nothing.
        long notUploadItems = getNotUploadItems(context);
        if(notUploadItems != 0) {
            List<String> notUploadItemKeys = new ArrayList<>();
            for(int i = 0; i < 64 && i < mAllSettingItems.size(); i++) {
                if(((notUploadItems >> i) & 1) == 1) {
                    notUploadItemKeys.add(mAllSettingItems.keyAt(i));
                }
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Re-queued keys get the current time here, after requestSettings reset all times
                // to 0. The queued full pull therefore keeps their local values unless the
                // server's clientUpdateTime is at least as new.
                uploadAllSettings(notUploadItemKeys);
            }
            // The pending keys are already queued at this point; the code only tells the caller
            // that an earlier upload had not finished.
            return ERROR_LAST_UPLOAD_NO_SUCCESS;
        }
        return NO_ERROR;
    }

    /**
     * Only exceptions thrown while sending are caught and printed. Failures and replies come back
     * through the callback.
     */
    private static void postRequest(final String url, final String content, final Callback callback) {
        TaesLog2.debug(TAG, url + ":" + content);
        try {
            getHttpRequest().getPostResponse(url, content, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private static boolean requestConfig() {
        TaesLog2.debug(TAG, "requestConfig");
        // Removing first keeps at most one metadata request queued, however often this is called.
        mHandler.removeMessages(REQUEST_CONFIG);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, REQUEST_CONFIG), 5 * 1000);
        return true;
    }

    /**
     * Handler message codes. REQUEST_CONFIG must stay 0, because startMonitorSettings cancels
     * metadata polling with removeMessages(0).
     */
    private static final int REQUEST_CONFIG = 0;
    private static final int REQUEST_SETTING = 1;
    private static final int REQUEST_ALL_SETTING = 2;
    private static final int UPLOAD_SETTING = 3;
    private static final int UPLOAD_ALL_SETTING = 4;

    /**
     * 连接云控服务器失败不回调给APP
     * @param settings 需要后台拉取更新的设置项，如果为null则默认拉取全部.
     * @return 0
     */
    public static int requestSettings(List<String> settings) {
        TaesLog2.debug(TAG, "requestSettings " + settings);
        // A full pull makes any queued filtered pull redundant, so both kinds are dropped before
        // it is posted.
        if (settings == null) {
            // 取消待处理的请求，拉取所有的settings
            mHandler.removeMessages(REQUEST_ALL_SETTING);
            mHandler.removeMessages(REQUEST_SETTING);
            mHandler.sendMessage(Message.obtain(mHandler, REQUEST_ALL_SETTING));
        } else {
            // Only the newest filtered pull is kept; a key list still queued from an earlier call
            // is dropped, not merged.
            mHandler.removeMessages(REQUEST_SETTING);
            mHandler.sendMessage(Message.obtain(mHandler, REQUEST_SETTING, settings));
        }
        return 0;
    }

    /**
     * 重置所有设置项的更新时间并拉取所有的云控设置
     */
    private static int requestSettings() {
        // A time of 0 loses every comparison with the server's clientUpdateTime. During this pull,
        // even keys still pending upload take the cloud value when it differs.
        for(SettingItem setting : mAllSettingItems.values()) {
            setting.setUpdateTime(0);
        }
        return requestSettings(null);
    }

    /**
     * Pulls values for the given keys, or for all keys when the list is null or empty, and pushes
     * changed values into each item's listener.
     */
    private static void requestSettingsInner(List<String> updateItems) {
        final long currentTime = System.currentTimeMillis();
        JSONObject requestContent = null;
        synchronized (mRequestContent) {
            try {
                // The copy is taken under the header's lock, so updateUserId and updateWecarId
                // cannot change the header while it is read.
                requestContent = new JSONObject(mRequestContent.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if (requestContent != null) {
                requestContent.put("timestamp", currentTime);
                if(updateItems != null && !updateItems.isEmpty()) {
                    requestContent.put("filteredFields", new JSONArray(updateItems));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(requestContent == null) {
            TaesLog2.error(TAG, "requestSettingsInner, json error !!!");
            return;
        }
        postRequest(BASE_URL + REQUEST_SETTINGS, requestContent.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TaesLog2.error(TAG, String.valueOf(call));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ResponseBody body = response.body();
                if(body == null) {
                    TaesLog2.error(TAG, "requestSettingsInner, Response body null");
                    return;
                }
                try {
                    String bodyStr = body.string();
                    TaesLog2.debug(TAG, "onResponse: body=" + bodyStr);
                    JSONObject bodyJson = new JSONObject(bodyStr);
                    int status = bodyJson.getInt("status");
                    TaesLog2.debug(TAG, "onResponse: status=" + status);
                    // A non-zero status is only logged; nothing is retried from here.
                    if(status != NO_ERROR) {
                        TaesLog2.error(TAG, "requestSettingsInner error " + status);
                        return;
                    }
                    JSONObject data = bodyJson.getJSONObject("data");
                    JSONObject contentJson = data.getJSONObject("content");
                    // The server's time for the stored values, compared with each item's local
                    // update time below.
                    Long clientUpdateTime = data.getLong("clientUpdateTime");
                    if(contentJson.length() != 0) {
                        Iterator<String> iterator = contentJson.keys();
                        while (iterator.hasNext()) {
                            final String key = iterator.next();
                            synchronized (mSettings) { //本地有较新的待上传修改时，跳过云端的值
                                if(mSettings.contains(key)) {
                                    SettingItem settingItem = mAllSettingItems.get(key);
                                    if(settingItem == null) {
                                        TaesLog2.error(TAG, "This shouldn't happen !!!");
                                    } else {
                                        // Example: a key queued locally at 2000 against
                                        // clientUpdateTime 1500 is skipped. With a local time of
                                        // 1500 or earlier, the cloud value is applied.
                                        if (settingItem.getUpdateTime() > clientUpdateTime) {
                                            TaesLog2.debug(TAG, "requestSettingsInner: " + key +
                                                    "local has changed, so continue");
                                            continue;
                                        }
                                    }
                                }
                            }
                            try {
                                Object value = contentJson.get(key);
                                // A key the server returns that was never registered only logs an
                                // error.
                                SettingItem settingItem = mAllSettingItems.get(key);
                                if(settingItem == null) {
                                    TaesLog2.error(TAG, "This shouldn't happen !!!");
                                } else {
                                    // Values are compared with equals, so a cloud value of another
                                    // type, such as Integer against Long, counts as a change even
                                    // when both print the same.
                                    Object object = settingItem.getListener().getSettingValue();
                                    if(object == null) {
                                        if(value != null) {
                                            // With no local value yet, the cloud value is applied
                                            // and the item takes the server's time.
                                            settingItem.setUpdateTime(clientUpdateTime);
                                            settingItem.getListener().setSettingValue(value);
                                        }
                                        continue;
                                    }
                                    if(!object.equals(value)) {
                                        TaesLog2.debug(TAG, "onSettingsChanged: " + key + ":" + object + ":" + value);
                                        settingItem.setUpdateTime(clientUpdateTime);
                                        settingItem.getListener().setSettingValue(value);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Empty cloud content queues an upload of every registered key; below
                        // Lollipop nothing is queued.
                        TaesLog2.warn(TAG, "cloud settings null, need upload");
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            uploadAllSettings();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally, so the response is released even when parsing throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Queues every registered key for upload. It is used when the cloud holds no values.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void uploadAllSettings() {
        List<String> allKeys = new ArrayList<>();
        allKeys.addAll(mAllSettingItems.keySet());
        uploadAllSettings(allKeys);
    }

    /**
     * Sends the current listener value of every pending key as content, and the reply clears keys
     * the server has caught up on. The set is read under its lock because uploadSettings can add
     * keys at the same time.
     */
    private static void uploadSettingsInner() {
        JSONObject requestJson = null;
        synchronized (mRequestContent) {
            try {
                requestJson = new JSONObject(mRequestContent.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final Long timestamp = System.currentTimeMillis();
        JSONObject contentJson = new JSONObject();
        try {
            synchronized (mSettings) {
                for(String key : mSettings) {
                    SettingItem settingItem = mAllSettingItems.get(key);
                    if(settingItem == null) {
                        TaesLog2.error(TAG, "This shouldn't happen !!!");
                    } else {
                        // Values are read at send time, not when the key was queued, so several
                        // changes to one key go out as its latest value.
                        contentJson.put(key, settingItem.getListener().getSettingValue());
                    }
                }
            }
            requestJson.put("content", contentJson);
            requestJson.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(requestJson == null) {
            TaesLog2.error(TAG, "uploadSettingsInner, json error !!!");
            return;
        }
        postRequest(BASE_URL + UPLOAD_SETTINGS, requestJson.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TaesLog2.error(TAG, String.valueOf(call));
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(Call call, Response response) {
                final ResponseBody body = response.body();
                if(body == null) {
                    TaesLog2.warn(TAG, "uploadSettingsInner, Response body null");
                    return;
                }
                try {
                    String bodyStr = body.string();
                    if(bodyStr != null) {
                        TaesLog2.debug(TAG, "onResponse: body=" + bodyStr);
                        JSONObject bodyJson = new JSONObject(bodyStr);
                        int status = bodyJson.getInt("status");
                        TaesLog2.debug(TAG, "onResponse: status=" + status);
                        if (status == NO_ERROR) {
                            // 检测是否本地已经有重新设置了，如果是，则不认为本次设置成功
                            long notUploadItems = getNotUploadItems();
                            JSONObject data = bodyJson.getJSONObject("data");
                            JSONObject contentJson = data.getJSONObject("content");
                            Long clientUpdateTime = data.getLong("clientUpdateTime");
                            Iterator<String> iterator = contentJson.keys();
                            while(iterator.hasNext()) {
                                String key = iterator.next();
                                synchronized (mSettings) {
                                    SettingItem settingItem = mAllSettingItems.get(key);
                                    if(settingItem == null) {
                                        TaesLog2.error(TAG, "This shouldn't happen !!!");
                                    } else {
                                        // Example: a key changed at 1000 and acknowledged with
                                        // clientUpdateTime 1200 is cleared from the set and the
                                        // mask. If it changed again at 1500, it stays pending.
                                        if (settingItem.getUpdateTime() <= clientUpdateTime) {
                                            mSettings.remove(key);
                                            // Clears the bit at the key's ArrayMap index; for
                                            // example, index 2 turns mask 0x7 into 0x3.
                                            notUploadItems = notUploadItems &
                                                    ~(1L << mAllSettingItems.indexOfKey(key));
                                        }
                                    }
                                }
                            }
                            // The mask is saved even when no key was cleared.
                            setNotUploadItems(notUploadItems);
                            // Remaining keys are only logged here. A later upload message, either
                            // the handler's one-minute repeat or a new uploadSettings call, sends
                            // them again.
                            if (mSettings.size() > 0) {
                                TaesLog2.debug(TAG, "uploadSettingsInner " + mSettings.size());
                                TaesLog2.debug(TAG, "uploadSettingsInner " + Arrays.toString(mSettings.toArray()));
                            }
                        }
                    } else {
                        TaesLog2.error(TAG, "onResponse error!!! body null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 将设置项加入待上传列表并延时上传
     * @param key 需要更新的设置项
     * @return NO_ERROR
     */
    public static int uploadSettings(final String key) {
        TaesLog2.debug(TAG, "uploadAllSettings " + key);
        // Example: adding the key at index 3 to an empty mask gives 0x8.
        long notUploadItems = getNotUploadItems();
        // 所有指定keys
        synchronized (mSettings) {
            mSettings.add(key);
            for(String settingKey : mSettings) {
                SettingItem settingItem = mAllSettingItems.get(settingKey);
                if (settingItem == null) {
                    TaesLog2.error(TAG, "This shouldn't happen !!!");
                } else {
                    // Every key in the set, not only the one just added, gets the current time as
                    // its update time.
                    settingItem.setUpdateTime(System.currentTimeMillis());
                    int index = 0;
                    // Below Lollipop, indexOfKey is not called and bit 0 is the one set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        index = mAllSettingItems.indexOfKey(settingKey);
                    }
                    notUploadItems = notUploadItems | (1L << index);
                }
            }
        }
        setNotUploadItems(notUploadItems);
        // Debounce: each call pushes the single queued upload one second later, so rapid changes
        // go out together.
        mHandler.removeMessages(UPLOAD_SETTING);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, UPLOAD_SETTING), 1 * 1000);
        return NO_ERROR;
    }

    /**
     * 将指定的设置项加入待上传列表并延时上传
     * @return 未初始化时返回ERROR_NO_INIT，否则返回NO_ERROR
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static int uploadAllSettings(List<String> keys) {
        TaesLog2.debug(TAG, "uploadAllSettings " + Arrays.toString(keys.toArray()));
        // The queued message is cancelled before the set is updated. Both upload codes run the
        // same upload of the whole pending set.
        mHandler.removeMessages(UPLOAD_ALL_SETTING);
        long notUploadItems = getNotUploadItems();
        synchronized (mSettings) {
            mSettings.addAll(keys);
            for(String settingKey : mSettings) {
                SettingItem settingItem = mAllSettingItems.get(settingKey);
                if (settingItem == null) {
                    TaesLog2.error(TAG, "This shouldn't happen !!!");
                } else {
                    settingItem.setUpdateTime(System.currentTimeMillis());
                    int index = mAllSettingItems.indexOfKey(settingKey);
                    notUploadItems = notUploadItems | (1L << index);
                }
            }
        }
        setNotUploadItems(notUploadItems);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, UPLOAD_ALL_SETTING), 1 * 1000);
        // The upload stays queued even before init; the handler retries it every second until init
        // completes.
        if(!hasInited.get()) {
            return ERROR_NO_INIT;
        }
        return NO_ERROR;
    }

    /**
     * Changes the user id in the shared header and, by default, pulls all settings with update
     * times reset.
     */
    public static void updateUserId(String id) {
        updateUserId(id, true);
    }

    /**
     * Passing false changes the id without a pull; the next request built from the header carries
     * the new id.
     */
    public static void updateUserId(String id, boolean isRequstSettings) {
        try {
            synchronized (mRequestContent) {
                mRequestContent.put("userId", id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TaesLog2.debug(TAG, "updateUserId " + mRequestContent);
        if(isRequstSettings) {
            requestSettings();
        }
    }

    /**
     * Changes the wecar id in the shared header and, by default, pulls all settings again.
     */
    public static void updateWecarId(String wecarId) {
        updateWecarId(wecarId, true);
    }

    /**
     * Works like updateUserId(String, boolean), but for the wecarId field.
     */
    public static void updateWecarId(String id, boolean isRequstSettings) {
        try {
            synchronized (mRequestContent) {
                mRequestContent.put("wecarId", id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TaesLog2.debug(TAG, "updateWecarId " + mRequestContent);
        // 使用新的ID重新拉取设置
        if(isRequstSettings) {
            requestSettings();
        }
    }

    /**
     * Runs on the main looper, so all queueing and retry decisions happen on one thread. Reply
     * callbacks can run on other threads, which is why mSettings is locked wherever it is read.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 网络不可用时延后重试
            if (!NetworkDetectUtils.getInstance().isNetworkAvailableForStatusBar()) {
                // Message.obtain(msg) copies the message because the original is recycled after
                // handleMessage returns. The copy keeps what and obj, so a filtered pull keeps its
                // keys. This check runs before the init check, so without a network even an
                // uninited queue waits a full minute.
                mHandler.sendMessageDelayed(Message.obtain(msg), MONITOR_INTER_TIME);
                return;
            }
            if (!hasInited.get()) {
                mHandler.sendMessageDelayed(Message.obtain(msg), 1000);
                return;
            }
            switch (msg.what) {
                case REQUEST_CONFIG:
                    // Polling stops once monitoring starts.
                    if (mMonitorSettings != null && mMonitorSettings.isEmpty()) {
                        // Each pass fetches metadata and schedules the next pass one minute later.
                        requestConfigInner();
                        mHandler.sendMessageDelayed(Message.obtain(msg), MONITOR_INTER_TIME);
                    }
                    break;
                case REQUEST_SETTING:
                    // The key list given to requestSettings(List) arrives in obj.
                    requestSettingsInner((List<String>) msg.obj);
                    break;
                case REQUEST_ALL_SETTING:
                    requestSettingsInner(null);
                    break;
                case UPLOAD_SETTING:
                case UPLOAD_ALL_SETTING:
                    // Repeats every minute for as long as any key is still pending when this check
                    // runs.
                    uploadSettingsInner();
                    if (mSettings.size() > 0) {
                        mHandler.sendMessageDelayed(Message.obtain(msg),
                                MONITOR_INTER_TIME);
                    }
                    break;
            }
        }
    };

    /**
     * Fetches metadata, and keys whose scope is PUBLIC become the monitored list. An entry that
     * fails to parse is skipped, and a result with no PUBLIC keys leaves metadata polling running.
     */
    private static void requestConfigInner() {
        final long currentTime = System.currentTimeMillis();
        JSONObject requestContent = null;
        synchronized (mRequestContent) {
            try {
                requestContent = new JSONObject(mRequestContent.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if (requestContent != null) {
                requestContent.put("timestamp", currentTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(requestContent == null) {
            TaesLog2.error(TAG, "requestConfigInner, json null");
            return;
        }
        postRequest(BASE_URL + CONFIG_SETTINGS, requestContent.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TaesLog2.error(TAG, String.valueOf(call));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final ResponseBody body = response.body();
                if (body == null) {
                    TaesLog2.warn(TAG, "requestConfigInner, Response body null");
                    return;
                }
                try {
                    String bodyStr = body.string();
                    TaesLog2.debug(TAG, "onResponse: body=" + bodyStr);
                    JSONObject bodyJson = new JSONObject(bodyStr);
                    JSONObject detailJson = bodyJson.getJSONObject("data");
                    JSONObject metadataItemMapJson = detailJson.getJSONObject("metadataItemMap");
                    Iterator<String> iterator = metadataItemMapJson.keys();
                    List<String> monitor = new ArrayList<>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        try {
                            JSONObject value = metadataItemMapJson.getJSONObject(key);
                            String scope = value.getString("scope");
                            TaesLog2.debug(TAG, "onResponse: " + value.toString());
                            if ("PUBLIC".equals(scope)) {
                                monitor.add(key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    startMonitorSettings(monitor);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Replaces metadata polling with a runnable that pulls the listed keys every minute. Runnables
     * posted to the handler bypass handleMessage, so the network and init checks apply to the
     * REQUEST_SETTING message it posts, not to the runnable.
     */
    private static void startMonitorSettings(List<String> settings) {
        if (settings != null && settings.size() > 0) {
            mMonitorSettings = settings;
            mMonitorRunable = new Runnable() {

                @Override
                public void run() {
                    requestSettings(mMonitorSettings);
                    mHandler.postDelayed(mMonitorRunable, MONITOR_INTER_TIME);
                }
            };
            // Code 0 is REQUEST_CONFIG, so removing it stops metadata polling.
            mHandler.removeMessages(0);
            mHandler.post(mMonitorRunable);
        }
    }

    /**
     * Resets to an empty list so that a REQUEST_CONFIG message would poll again.
     */
    private static void stopMonitorSettings() {
        if (mMonitorRunable != null) {
            mHandler.removeCallbacks(mMonitorRunable);
        }
        mMonitorSettings = new ArrayList<>();
        mMonitorRunable = null;
    }

    /**
     * Acts only when inited. It clears the items, monitoring, every queued message and the pending
     * set. The persisted mask is kept, so a later init re-queues the stored bits.
     */
    public static synchronized void unInit() {
        if(hasInited.compareAndSet(true, false)) {
            mAllSettingItems.clear();
            stopMonitorSettings();
            mHandler.removeCallbacksAndMessages(null);
            mSettings.clear();
        }
    }

}
