/*
 * Keeps a process-wide list of bought song ids, stored as strings, to answer isSongBought. The
 * singleton's constructor creates the map and list, loads the list from a serialized file, starts
 * a network fetch and an hourly timer, then registers login and app observers. Each fetch runs on
 * a network thread, asks for ids using the last timestamp, merges them into the list and rewrites
 * the cache file. Login, and logout while a temporary user exists, reload everything; app exit
 * clears the state and detaches the observers. The list and timestamp are shared between caller
 * threads and fetch threads.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiUserMode;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.unkeep.mod.userinfo.vip.MusicChargeUtils;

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
     * The id list is written to and read from this file with Java object serialization.
     */
    private String cachePath = DirUtils.getDirectory(10) + "viponlyconsum";

    /**
     * Replaced by each successful fetch with the parsed JSON and cleared by parseResult after use.
     */
    private Map<String, String> consumeMap = null;

    private List<String> songIds = null;

    /**
     * Server timestamp of the last merged fetch. It is passed to the URL builder, and while it is
     * 0, parseSongs replaces the list instead of merging.
     */
    private long timeStamp = 0;

    private KwTimer refreshTimer = null;

    /**
     * Login reloads everything. Logout clears the cache, then reloads if a temporary user is still
     * present.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isLogin, String sid, String err) {
            if (isLogin) {
                reload();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean clearLocal, String oldSid, int oldUserType) {
            clearCache();
            if (MusicChargeUtils.getTemporaryUserInfo() != null) {
                reload();
            }
        }
    };

    private AppObserver appObserver = new AppObserver() {

        @Override
        public void IAppObserver_PrepareExitApp() {
            release();
        }
    };

    /**
     * attachMessages must run here because every other method assumes consumeMap and songIds are
     * non-null.
     */
    private ConsumptionQueryUtil() {
        super();
        attachMessages();
    }

    /**
     * Resetting the timestamp makes the next fetch start over; the timer is stopped until reload
     * starts it again.
     */
    private void clearCache() {
        timeStamp = 0;
        consumeMap.clear();
        songIds.clear();
        LogMgr.log("ConsumptionQueryUtil", "缓存已清空");
        if (refreshTimer != null) {
            refreshTimer.stop();
            LogMgr.log("ConsumptionQueryUtil", "计时器停止");
        }
        onDataChanged();
    }

    /**
     * Synchronized so only one instance is built. The first call also reads the cache file on the
     * calling thread.
     */
    public static synchronized ConsumptionQueryUtil getInstance() {
        LogMgr.log("ConsumptionQueryUtil", "getInstance");
        if (instance == null) {
            instance = new ConsumptionQueryUtil();
        }
        return instance;
    }

    /**
     * Matches on the decimal text of the id, so 123L matches the entry "123".
     */
    private boolean containsSong(long id, List<String> songsList) {
        if (songsList == null) {
            return false;
        }

        boolean result = songsList.contains(String.valueOf(id));
        if (result) {
            LogMgr.log("ConsumptionQueryUtil", "查询成功，id:" + id);
        } else {
            LogMgr.log("ConsumptionQueryUtil", "查询失败，id:" + id);
        }
        onDataChanged();
        return result;
    }

    /**
     * The collections are created before reload(), which clears them and fills the list.
     */
    private void attachMessages() {
        LogMgr.log("ConsumptionQueryUtil", "attachMessage");

        consumeMap = new HashMap<>();
        songIds = new ArrayList<>();

        reload();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    /**
     * Expects a bracketed comma list: "[12,34]" is trimmed to "12,34" and split into "12" and
     * "34". Input of length 0 or 1 returns false and leaves the list untouched.
     */
    private boolean parseSongs(List<String> songsList, String result) {
        if (result != null) {
            int count;
            String songIds = null;
            String[] ids = null;
            int len = result.length();
            if (len <= 1) {
                return false;
            }
            // strip the enclosing brackets, then split the comma separated ids
            songIds = result.substring(1, len - 1);
            ids = songIds.split(",");
            count = ids.length;

            // With no timestamp yet, the server list replaces everything, including ids loaded
            // from the file.
            if (timeStamp == 0) {
                songsList.clear();
            }
            for (int i = 0; i < count; i++) {
                if (!songsList.contains(ids[i])) {
                    songsList.add(ids[i]);
                    LogMgr.log("ConsumptionQueryUtil", "songsList.add:" + ids[i]);
                } else {
                    songsList.add(ids[i]);
                    LogMgr.log("ConsumptionQueryUtil", "songsList.已存在：" + ids[i]);
                }
            }

            return true;
        } else {
            return false;
        }

    }

    /**
     * The timestamp is updated and the file saved only when the songs parse and a timestamp is
     * present; a non-numeric timestamp makes Long.parseLong throw. The map is cleared on every
     * path.
     */
    private void parseResult(Map<String, String> result, List<String> songsList, String sql, boolean silentRetry) {

        if (parseSongs(songsList, result.get("songs"))) {
            LogMgr.log("ConsumptionQueryUtil", "数据解析成功");
            String timeStampStr = result.get("timestamp");
            if (!TextUtils.isEmpty(timeStampStr)) {
                timeStamp = Long.parseLong(timeStampStr);
            } else {
                LogMgr.log("ConsumptionQueryUtil", "时间戳为空");
                result.clear();
                return;
            }
            LogMgr.log("ConsumptionQueryUtil", "timeStamp:" + timeStamp);
            saveCache(cachePath, songsList);
        } else {
            LogMgr.log("ConsumptionQueryUtil", "数据解析失败");
        }

        result.clear();
    }

    /**
     * Appends the cached ids to the given list. Any exception, such as a missing file on first
     * run, is logged and leaves the list as it was.
     */
    private void loadCache(String path, List<String> songsList) {

        try {
            FileInputStream fis = new FileInputStream(path);
            ObjectInputStream ois = new ObjectInputStream(fis);
            try {
                List<String> ids = (List<String>) ois.readObject();
                if (ids != null) {
                    songsList.addAll(ids);
                }
                LogMgr.log("ConsumptionQueryUtil", "缓存载入成功");
            } finally {
                ois.close();
                onDataChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogMgr.log("ConsumptionQueryUtil", "缓存载入失败");
        }
    }

    /**
     * Clears the data and stops the timer before detaching both observers.
     */
    private void release() {
        LogMgr.log("ConsumptionQueryUtil", "release");
        clearCache();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);

    }

    private void onDataChanged() {
    }

    /**
     * An empty URL skips the fetch. Otherwise the fetch runs on the NET pool with a 10 s timeout,
     * and the request is logged whatever the outcome. Content that does not parse to a map yields
     * an empty map and nothing is merged.
     */
    private void requestConsumption() {
        final String url = UrlManagerUtils.getVipBoughtSongsUrl(timeStamp);
        LogMgr.log("ConsumptionQueryUtil", "URL:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                HttpSession session = new HttpSession();
                session.setTimeout(10000L);
                HttpResult result = session.fetch(url);

                CgiSubType subtype = CgiSubType.USER;
                subtype.setMode(new CgiUserMode("VIP_BOUGHT_SONG"));
                CgiRequestLog.Properties prop = new CgiRequestLog.Properties(subtype);
                prop.setHttpResult(result);
                CgiRequestLog.report(prop);

                if (result.isOk()) {
                    String content = result.dataToString();
                    if (!TextUtils.isEmpty(content)) {
                        consumeMap = JsonUtils.jsonToMap(content);
                        if (consumeMap == null) {
                            consumeMap = new HashMap<>();
                        } else {
                            parseResult(consumeMap, songIds, url, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * One timer is reused: it is stopped, then restarted with 1000 * 60 * 60 = 3,600,000 ms, one
     * hour. onTimer then triggers a fetch.
     */
    private void startTimer() {
        if (refreshTimer == null) {
            refreshTimer = new KwTimer(this);
            refreshTimer.setListener(this);
        } else {
            refreshTimer.stop();
        }
        refreshTimer.start(1000 * 60 * 60);
        LogMgr.log("ConsumptionQueryUtil", "计时器开启");
    }

    /**
     * Creates missing parent directories and the file, then serializes the whole list. Returns
     * false on a null list or any exception.
     */
    private boolean saveCache(String path, List<String> songsList) {
        if (songsList == null) {
            return false;
        }
        File dir = new File(path).getParentFile();
        if (dir != null && !dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                return false;
            }
        }
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(path);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            try {
                oos.writeObject(songsList);
            } finally {
                oos.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Only isOpen = true adds the id, and only once. Nothing is written to disk; saveCacheAsync
     * does that.
     */
    public void markSong(long id, boolean isOpen) {
        String idStr = String.valueOf(id);
        if (isOpen) {
            if (!songIds.contains(idStr)) {
                songIds.add(idStr);
            }
        }
        onDataChanged();
    }

    /**
     * Takes the same bracketed format as the server reply and follows the same timestamp rule.
     */
    public void addSongs(String songs) {
        if (!parseSongs(songIds, songs)) {
            LogMgr.log("ConsumptionQueryUtil", "添加失败，id:" + songs);
        } else {
            LogMgr.log("ConsumptionQueryUtil", "添加成功,id：" + songs);
        }
    }

    /**
     * Answers from the in-memory list only and never triggers a fetch.
     */
    public boolean isSongBought(long id) {
        return containsSong(id, songIds);
    }

    @Override
    public void onTimer(KwTimer timer) {
        requestConsumption();
    }

    /**
     * The file load runs synchronously on the calling thread; the fetch is asynchronous. Since the
     * timestamp is now 0, the fetch's reply replaces the loaded ids.
     */
    public void reload() {
        consumeMap.clear();
        songIds.clear();
        timeStamp = 0;
        loadCache(cachePath, songIds);
        requestConsumption();
        startTimer();
    }

    /**
     * Saves on a NORMAL pool thread so callers avoid the file I/O.
     */
    public void saveCacheAsync() {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                saveCache(cachePath, songIds);
            }
        });
    }
}
