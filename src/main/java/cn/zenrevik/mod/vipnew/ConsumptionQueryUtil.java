/*
 * Keeps one shared in-memory list of purchased song ids, stored as strings, and keeps it in step
 * with the server and a serialized file on disk. Construction attaches the login and app observers
 * and calls reloadCache. That resets the state, loads the disk cache, queries the server on a
 * network thread and restarts an hourly timer whose ticks query again. Each response goes through
 * handleResponse, which merges the song ids, records the server timestamp and writes the list back
 * to disk. idList, responseMap and timestamp are shared by the timer, the network thread and
 * callers without locking.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.KwTimer.Listener;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumptionQueryUtil implements KwTimer.Listener {
    private static ConsumptionQueryUtil instance;
    /**
     * Path under the directory from DirUtils.getDirectory(10); loadCache reads from it and
     * saveCache writes to it.
     */
    String cacheDir = (DirUtils.getDirectory(10) + "viponlyconsum/");
    /**
     * Holds the last parsed JSON response; it is replaced on each fetch and cleared after
     * handling.
     */
    Map responseMap = null;
    /**
     * Ids are kept as decimal strings, so lookups convert a long id with String.valueOf first.
     */
    List idList = null;
    /**
     * Server timestamp in seconds from the last handled response, or 0 after a reset; a value of 0
     * makes addSongs replace the list instead of merging into it.
     */
    private long timestamp = 0;
    private KwTimer refreshTimer = null;
    private UserInfoMgrObserver userObserver = new LoginObserver();
    private AppObserver appObserver = new ExitObserver();

    /**
     * Reads idList when it runs, not when it is created, so it saves whatever the list holds at
     * that moment.
     */
    class SaveCacheTask implements Runnable {
        SaveCacheTask() {
        }

        @Override
        public void run() {
            ConsumptionQueryUtil.this.saveCache(ConsumptionQueryUtil.this.cacheDir, ConsumptionQueryUtil.this.idList);
        }
    }

    class LoginObserver extends UserInfoMgrObserver {
        LoginObserver() {
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isOk, String userOrErr, String sid) {
            if (isOk) {
                ConsumptionQueryUtil.this.reloadCache();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isOk, String sid, int logoutType) {
            // Logout always wipes the list; it is rebuilt only when a not-logged-in user profile
            // is available.
            ConsumptionQueryUtil.this.clearCache();
            if (MusicChargeUtils.getNoLoginUserInfo() != null) {
                ConsumptionQueryUtil.this.reloadCache();
            }
        }
    }

    class ExitObserver extends AppObserver {
        ExitObserver() {
        }

        @Override
        public void IAppObserver_PrepareExitApp() {
            ConsumptionQueryUtil.this.release();
        }
    }

    private ConsumptionQueryUtil() {
        attachObservers();
    }

    /**
     * Lazily creates the single instance under the class lock, so the constructor's observer
     * attachment and first reload happen once.
     */
    public static synchronized ConsumptionQueryUtil getInstance() {
        LogMgr.debug("ConsumptionQueryUtil", "getInstance");
        if (instance == null) {
            instance = new ConsumptionQueryUtil();
        }
        return instance;
    }

    private void loadCache(String filePath, List list) {
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            try {
                List cachedList = (List) objectInputStream.readObject();
                LogMgr.debug("ConsumptionQueryUtil", "缓存载入成功");
            } finally {
                objectInputStream.close();
                onDataChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogMgr.debug("ConsumptionQueryUtil", "缓存载入失败");
        }
    }

    /**
     * url and needSave are accepted but not read here. The map is cleared on every path, so
     * responseMap is empty again after handling. A non-numeric "timestamp" makes Long.parseLong
     * throw on the calling thread.
     */
    final void handleResponse(Map map, List idList, String url, boolean needSave) {
        if (addSongs(idList, (String) map.get("songs"))) {
            LogMgr.debug("ConsumptionQueryUtil", "数据解析成功");
            String ts = (String) map.get("timestamp");
            if (TextUtils.isEmpty(ts)) {
                LogMgr.debug("ConsumptionQueryUtil", "时间戳为空");
                map.clear();
                return;
            }
            this.timestamp = Long.parseLong(ts);
            // The timestamp is in seconds, so for example 1500 becomes 1,500,000 ms of shared
            // server time.
            AppInfo.serverTimeMillis = this.timestamp * 1000;
            LogMgr.debug("ConsumptionQueryUtil", "timeStamp:" + this.timestamp);
            saveCache(this.cacheDir, idList);
        } else {
            LogMgr.debug("ConsumptionQueryUtil", "数据解析失败");
        }
        map.clear();
    }

    /**
     * Returns false for a null list. For id 42 it looks for the string "42".
     */
    private boolean containsId(long id, List idList) {
        if (idList == null) {
            idList = new ArrayList();
            return false;
        }
        boolean result = idList.contains(String.valueOf(id));
        LogMgr.debug("ConsumptionQueryUtil", result ? "查询成功，id:" + id : "查询失败，id:" + id);
        onDataChanged();
        return result;
    }

    /**
     * Expects the text of a bracketed, comma separated list, for example "[101,202]". That has
     * length 9, substring(1, 8) gives "101,202", and the ids added are "101" and "202". Spaces are
     * not trimmed, and "[]" yields one empty-string entry. The method returns false only for null
     * or strings shorter than 2. Duplicates already in the list are skipped.
     */
    private boolean addSongs(List songsList, String str2) {
        if (str2 == null) {
            return false;
        }
        int leng = str2.length();
        if (leng < 2) {
            return false;
        }
        // drops the surrounding brackets and splits the comma separated ids
        String[] array = str2.substring(1, leng - 1).split(",");
        int listsize = array.length;
        if (this.timestamp == 0) {
            songsList.clear();
        }
        for (int i = 0; i < listsize; i++) {
            if (!songsList.contains(array[i])) {
                songsList.add(array[i]);
                LogMgr.debug("ConsumptionQueryUtil", "songsList.add:" + array[i]);
            } else {
                LogMgr.debug("ConsumptionQueryUtil", "songsList.已存在：" + array[i]);
            }
        }
        return true;
    }

    /**
     * The timestamp parameter carries the last server value, or 0 after a reset, so the same query
     * either asks from scratch or continues from the last response.
     */
    private StringBuilder buildUrl(String change) {
        return new StringBuilder().append("http://musicpay.example/music.pay").append("?").append("ver=").append(DeviceUtils.VERSION_CODE).append("&src=").append(DeviceUtils.INSTALL_SOURCE).append("&packageName=").append(DeviceUtils.PACKAGE_NAME).append("&packageSign=").append(DeviceUtils.SIGN).append(change).append("&timestamp=" + this.timestamp).append("&accttype=1").append("&uid=").append(DeviceUtils.VIPID).append("&iccid=").append(DeviceUtils.ICCID);
    }

    /**
     * Returns false for a null list or on any exception, and true once writeObject succeeds. The
     * stream is closed in finally either way.
     */
    final boolean saveCache(final String filePath, final List idList) {
        if (idList == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                return false;
            }
        }
        file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            try {
                objectOutputStream.writeObject(idList);
                return true;
            } finally {
                objectOutputStream.close();
            }
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * The map and list must exist before reloadCache, because reloadCache clears both
     * unconditionally.
     */
    private void attachObservers() {
        LogMgr.debug("ConsumptionQueryUtil", "attachMessage");
        this.responseMap = new HashMap();
        this.idList = new ArrayList();
        reloadCache();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this.userObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
    }

    final void release() {
        LogMgr.debug("ConsumptionQueryUtil", "release");
        clearCache();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this.userObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this.appObserver);
    }

    private void onDataChanged() {
    }

    /**
     * Resets the timestamp to 0, so the next response replaces the list rather than merging into
     * it.
     */
    final void clearCache() {
        this.timestamp = 0;
        this.responseMap.clear();
        this.idList.clear();
        LogMgr.debug("ConsumptionQueryUtil", "缓存已清空");
        if (this.refreshTimer != null) {
            this.refreshTimer.stop();
            LogMgr.debug("ConsumptionQueryUtil", "计时器停止");
        }
        onDataChanged();
    }

    private void startTimer() {
        // The timer is created once and then reused; stopping it before each start keeps a single
        // schedule running.
        if (this.refreshTimer == null) {
            this.refreshTimer = new KwTimer(this);
            this.refreshTimer.setListener(this);
        } else {
            this.refreshTimer.stop();
        }
        // refresh the purchased list once an hour
        this.refreshTimer.start(3600000);
        LogMgr.debug("ConsumptionQueryUtil", "计时器开启");
    }

    /**
     * The request runs on a NET pool thread and this method returns at once. If the JSON cannot be
     * parsed, an empty map is stored instead, so later clear() calls on responseMap still work.
     */
    private void fetchConsumption() {
        final String url = buildQueryUrl();
        LogMgr.debug("ConsumptionQueryUtil", "URL:" + url);
        if (!TextUtils.isEmpty(url)) {
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    HttpResult httpRequest = new HttpSession(10000).get(url);
                    if (httpRequest.isOk()) {
                        String data = httpRequest.getDataString();
                        if (!TextUtils.isEmpty(data)) {
                            ConsumptionQueryUtil.this.responseMap = JsonUtils.jsonToMap(data);
                            if (ConsumptionQueryUtil.this.responseMap == null) {
                                ConsumptionQueryUtil.this.responseMap = new HashMap();
                            } else {
                                ConsumptionQueryUtil.this.handleResponse(ConsumptionQueryUtil.this.responseMap, ConsumptionQueryUtil.this.idList, url, false);
                            }
                        }
                    }
                }
            });
        }
    }

    private String buildQueryUrl() {
        StringBuilder builder = buildUrl("&op=get&ptype=vip");
        return builder != null ? builder.toString() : null;
    }

    /**
     * Only adds when consumpt is true and the id is not already present; the change stays in
     * memory until saveCacheAsync or the next handled response writes it to disk.
     */
    @SuppressWarnings({"unchecked"})
    public void recordId(long id, boolean consumpt) {
        String strId = String.valueOf(id);
        if (consumpt && !this.idList.contains(strId)) {
            this.idList.add(strId);
        }
        onDataChanged();
    }

    /**
     * The argument passes through addSongs, so it must be bracketed, like "[123]". A bare "12345"
     * would lose its first and last characters and add "234". With timestamp 0 the whole list is
     * cleared first.
     */
    public void addIdToList(String id) {
        if (addSongs(this.idList, id)) {
            LogMgr.debug("ConsumptionQueryUtil", "添加成功,id：" + id);
            return;
        }
        LogMgr.debug("ConsumptionQueryUtil", "添加失败，id:" + id);
    }

    public boolean isPurchased(long id) {
        return containsId(id, this.idList);
    }

    public void saveCacheAsync() {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new SaveCacheTask());
    }

    /**
     * Unlike isPurchased, it creates an empty list when idList is null and reports false.
     */
    public boolean hasPurchased(long id) {
        if (this.idList != null) {
            return containsId(id, this.idList);
        }
        this.idList = new ArrayList();
        return false;
    }

    /**
     * The state is reset before loading so that timestamp 0 drives a full query. Because the fetch
     * is asynchronous, the timer starts before any response arrives.
     */
    public void reloadCache() {
        this.responseMap.clear();
        this.idList.clear();
        this.timestamp = 0;
        loadCache(this.cacheDir, this.idList);
        fetchConsumption();
        startTimer();
    }

    @Override
    public void onTimer(KwTimer kt) {
        fetchConsumption();
    }
}
