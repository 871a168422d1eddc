/*
 * Bridges the app's web pages and native code: JSON objects carrying an "action" key are filtered
 * by processGlobalAction, dispatched in processOnMainThread, parsed into Music or MusicList
 * objects and handed to playback, download, favourite, cache or UI modules. Replies go back by
 * calling named JavaScript functions with JSON text. All state is static and shared by every
 * caller: two URL stacks for back navigation, throttle timestamps for downloads and MV playback, a
 * pending search query and the voice-search flag with its last handled page and key. A query
 * stored with setQueryString is consumed once by onJsLoaded, and onSearchResult later reads the
 * resulting voice-search flag.
 */
package cn.zenrevik.kwmusiccar;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMainLayoutObserver;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.fragment.MVFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.mine.MineUtility;
import cn.zenrevik.ui.nowplaying.InnerWebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActionHelper {
    private static final String TAG = "WebActionHelper";
    /**
     * Set by getQueryString when a pending query exists and by onSearch from its optional
     * argument; onSearchResult only acts on results while it is true.
     */
    public static boolean isVoiceSearch = false;
    /**
     * Pending search query that onJsLoaded reads and clears, so each stored query is sent to the
     * page at most once.
     */
    private static String mQueryString;
    /**
     * Native list name of the playlist page last reported by the web side; it keeps the
     * webIdToNativeId fallback when the web id is unknown.
     */
    private static String mCurrentPlaylistPage = "";
    /**
     * URL stacks for back navigation, one per page type: onPushUrl pushes, onGoBack pops, and
     * isBackRoot treats one entry or fewer as the root.
     */
    private static ArrayList<String> mVecMusicLib = new ArrayList<String>();
    private static ArrayList<String> mVecMyMusic = new ArrayList<String>();
    /**
     * MV throttle: a request less than intervalTime (1400 ms) after the last accepted one is
     * dropped, and only accepted requests move lastPlayTime.
     */
    private static long lastPlayTime = 0;
    private static int intervalTime = 2 * 700;
    /**
     * Download throttle: unlike the MV throttle, lastDownloadTime is updated on every request,
     * including dropped ones.
     */
    private static long lastDownloadTime = 0;
    private static long downloadTimeInterval = 1000;
    /**
     * Page and key of the last voice-search result that was auto-played; -1 and null mean none is
     * remembered.
     */
    private static int mPage = -1;
    private static String mSearchkey = null;
    /**
     * Created lazily by onOpenInnerLink and reused for later links.
     */
    private static InnerWebView innerWebView;

    /**
     * The pending query is read and cleared before the delayed call is scheduled, so a second load
     * with no new setQueryString sends nothing; reading it through getQueryString also sets
     * isVoiceSearch when it is non-empty.
     */
    public static void onJsLoaded(final WebView view) {
        // 处理webview加载完成后的动作
        final String query = WebActionHelper.getQueryString();
        WebActionHelper.setQueryString(null);
        LogMgr.d(TAG, "query is " + query);

        if (!TextUtils.isEmpty(query)) {
            MessageManager.getInstance().asyncRun(300, new MessageManager.Runner() {
                @Override
                public void call() {
                    view.loadUrl("javascript:OnSearch('type=all;key=" + escapeJsString(query) + "')");
                }
            });
        }
    }

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c < 0x80 && !Character.isLetterOrDigit(c) && c != ' ') || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 页面列表页面发生变化的时候通知主页
     *
     * @param obj
     */
    private static void onCurrentPlaylistPageChanged(JSONObject obj) {
        if (obj.has("listtype")) {
            String listtype = obj.optString("listtype");
            mCurrentPlaylistPage = webIdToNativeId(listtype);
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MAINLAYOUT, new MessageManager.Caller<IMainLayoutObserver>() {
                @Override
                public void call() {
                    ob.IMainLayoutOb_ListSelect(mCurrentPlaylistPage);
                }
            });
        }
    }

    /**
     * 下载一首或者多手歌曲
     *
     * @param obj
     */
    public static void onDownloadAction(JSONObject obj) {
        long currentTime = System.currentTimeMillis();
        boolean tooSoon = currentTime - lastDownloadTime < downloadTimeInterval;
        lastDownloadTime = currentTime;

        if (tooSoon) {
            return;
        }

        List<Music> list = collectionToList(parseMusicArray(obj));

        if (list.size() > 1) {
            MineUtility.downloadMusic(list);
        } else if (list.size() == 1) {
            MineUtility.downloadMusic(list.get(0));
        }
    }

    /**
     * 收藏一首歌
     *
     * @param obj
     */
    public static void onFavoriteAction(JSONObject obj) {
        Music music = parseSingleMusic(obj);
        if (music != null) {
            MineUtility.favoriteSong(music);
        }
    }

    /**
     * Calls the page immediately on the current thread.
     */
    public static void callWebViewDirectly(KwWebView view, String func, String result) {
        view.nativeCallJavascript(func, result);
    }

    /**
     * Same call as callWebViewDirectly, but handed to MessageManager.syncRun; all the feedback_
     * and notify_ replies in this class go through here.
     */
    public static void callWebViewInUIThread(final KwWebView view, final String func, final String result) {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                view.nativeCallJavascript(func, result);
            }
        });
    }

    /**
     * Inserts the parsed songs into the default list without starting playback; the return value
     * of insertMusic is not acted on.
     */
    public static void onAddAction(JSONObject obj) {
        Collection<Music> musicList = parseMusicArray(obj);
        int ret = ModMgr.getSeldaTia().insertMusic(ListType.LIST_DEFAULT.getTypeName(), collectionToList(musicList));

        if (ret > 0) {
        }
    }

    /**
     * 保存推送过来的地址到地址栈
     *
     * @param obj
     */
    private static void onPushUrl(JSONObject obj) {
        if (obj.has("type") && obj.has("url")) {
            String type = obj.optString("type");
            String url = obj.optString("url");
            if ("1".equals(type)) {
                if (mVecMusicLib.size() == 0) {
                    mVecMusicLib.add(url);
                } else if ((mVecMusicLib.size() > 0) && !mVecMusicLib.get(mVecMusicLib.size() - 1).equals(url)) {
                    mVecMusicLib.add(url);
                }
            } else if ("2".equals(type)) {
                if ((mVecMyMusic.size() == 0) || ((mVecMyMusic.size() > 0) && !mVecMyMusic.get(mVecMyMusic.size() - 1).equals(url))) {
                    mVecMyMusic.add(url);
                }
            }
        }
    }

    /**
     * Parses the "musiclist" array and passes the songs to playMusic, which inserts them into the
     * default list and starts playback.
     */
    public static void onAddAndPlayAction(JSONObject obj) {
        Collection<Music> musiclist = parseMusicArray(obj);
        List<Music> list = collectionToList(musiclist);
        playMusic(list);
    }

    /**
     * Synchronized so two threads cannot both pass the time check with the same lastPlayTime. Only
     * the first parsed song is opened in MVFragment; the song's MV flags are only logged here, not
     * checked.
     */
    private static synchronized void onMVPlayAction(JSONObject obj) {
        long currentPlayTime = System.currentTimeMillis();
        LogMgr.d("onMVPlayAction", "currentPlayTime - lastPlayTime = " + (currentPlayTime - lastPlayTime));
        if (currentPlayTime - lastPlayTime < intervalTime) {
            return;
        }
        lastPlayTime = currentPlayTime;

        LogMgr.d(TAG, "json:" + obj.toString());
        List<Music> list = (List<Music>) parseMusicArray(obj);
        if (list != null && list.size() > 0) {
            Music music = list.get(0);
            LogMgr.d(TAG, "music.mhasLowMv: " + music.hasLowMv() + " music.mHasHighMv: " + music.hasHighMv());
            Bundle bundle = new Bundle();
            bundle.putSerializable("music", music);
            MainActivity.getInstance().getFragmentCtroller().turnToFragment(
                    MainActivity.getInstance().getSupportFragmentManager(), MVFragment.class, "mv_fragment", bundle);
        } else {
            ToastUtil.show("该歌曲没有MV");
        }
    }

    /**
     * getString throws when a key is missing; if "url" exists but "title" does not, url is kept
     * and title stays null, so the page still loads. The title is only used when the InnerWebView
     * is first created, so later links keep the first title.
     */
    public static void onOpenInnerLink(JSONObject obj) {
        String url = null, title = null;
        try {
            url = obj.getString("url");
            title = obj.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (url != null && !url.isEmpty()) {
            if (innerWebView == null) {
                innerWebView = new InnerWebView(title);
            }
            innerWebView.loadUrl(url);
        }
    }

    private static void onPlayAction(JSONObject obj) {
        if (obj.has("listtype") && obj.has("index")) {
            String listType = obj.optString("listtype");
            // Integer.valueOf throws NumberFormatException when "index" is not a plain integer.
            // The index is applied to the list named by the converted listType.
            int index = Integer.valueOf(obj.optString("index"));
            listType = webIdToNativeId(listType);
            MusicList list = ModMgr.getSeldaTia().getList(listType);
            ModMgr.getPlayControl().play(list, index);
        }
    }

    /**
     * Tells the page which list and index are playing. A list name that nativeIdToWebId does not
     * know is sent as "0"; the index is sent as a string, for example
     * {"action":"data_list","listtype":"2","index":"5"}.
     */
    public static void onPlayItemChanged(KwWebView view) {
        MusicList nowList = ModMgr.getPlayControl().getNowPlayingList();
        if (nowList != null) {
            String listType = nowList.getName();
            String type = nativeIdToWebId(listType);
            int musicIndex = ModMgr.getPlayControl().getNowPlayMusicIndex();

            String json = "{\"action\":\"data_list\",\"listtype\":\"" + type + "\",\"index\":\"" + musicIndex + "\"}";
            callWebViewInUIThread(view, "notify_playitemchanged", json);
        }
    }

    /**
     * The reply echoes the whole request, with "value" added only when the cache holds a non-empty
     * string, so the page tells a miss from a hit by the missing "value" key. The callback name is
     * feedback_ plus the request's own action, for example feedback_data_getkeyvalue.
     */
    public static void onGetCache(JSONObject obj, KwWebView view) {
        if (obj.has("key")) {
            String key = obj.optString("key");

            String value = CacheMgr.getInstance().read("WEBACTION", key);
            if (value != null && !"".equals(value) && view != null) {
                try {
                    obj.put("value", value);
                } catch (JSONException e) {
                    LogMgr.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }

            String action = "feedback_" + obj.optString("action");
            callWebViewInUIThread(view, action, obj.toString());
        }
    }

    /**
     * Requires both keys; the value is stored under the same "WEBACTION" group that onGetCache
     * reads from.
     */
    public static void onSetCache(JSONObject obj) {
        if (obj.has("key") && obj.has("value")) {
            String key = obj.optString("key");
            String value = obj.optString("value");

            CacheMgr.getInstance().cache("WEBACTION", 2592000, 3, key, value);
        }
    }

    /**
     * Replies {"type":"2"} when NetworkStateUtil reports a network and {"type":"1"} otherwise.
     */
    public static void onRequestWifi(JSONObject obj, KwWebView view) {
        String type = "1";
        if (NetworkStateUtil.isAvaliable()) {
            type = "2";
        }
        String action = "feedback_" + obj.optString("action");
        String result = "{\"type\":\"" + type + "\"}";
        callWebViewInUIThread(view, action, result);
    }

    public static void onSysToast(JSONObject obj) {
        if (obj.has("data")) {
            String data = obj.optString("data");
            ToastUtil.showDefault(data);
        }
    }

    /**
     * The listener runs only when both the network and SD card checks pass, and is always given
     * false; the toast argument is not read.
     */
    public static void doNetworkPlay(final OnNetWorkAvailableListener listener, boolean toast) {
        if (!NetworkStateUtil.isAvaliable()) {
            ToastUtil.show("没有联网，暂时不能使用哦");
        } else if (!SDCardUtils.isAvaliable()) {
            ToastUtil.show("SD卡不可用");
        } else {
            if (listener != null) {
                listener.onNetWorkAvailable(false);
            }
        }
    }

    // 返回true表示该action不由此处处理
    public static boolean processGlobalAction(final JSONObject obj, final KwWebView view) {
        boolean result = false;
        if (obj.has("action") && view != null) {
            String action = obj.optString("action");
            if ("control_playmvselect".equals(action) || "control_playselect".equals(action)
                    || "control_addselect".equals(action) || "control_downloadselect".equals(action)
                    || "control_dlaction".equals(action) || "control_dlstartall".equals(action)
                    || "control_dlpauseall".equals(action) || "control_dlclearall".equals(action)
                    || "sys_favor_song".equals(action) || "sys_toast".equals(action)
                    || "data_getkeyvalue".equals(action) || "data_setkeyvalue".equals(action)
                    || "sys_wififlag".equals(action) || "control_playdt".equals(action) || "data_list".equals(action)
                    || "data_scanlocal".equals(action) || "play_list".equals(action) || "del_list".equals(action)
                    || "sys_sinashare".equals(action) || "page_currentplaylist".equals(action)
                    || "sys_pushurl".equals(action) || "sys_deviceinfo".equals(action)
                    || "sys_platform".equals(action) || "control_scanlocal".equals(action)
                    || "control_inapp_url".equals(action) || "control_get_deviceinfo".equals(action)) {
                processOnMainThread(obj, view);
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * The two if-chains test distinct action strings, so at most one handler runs per message.
     */
    public static void processOnMainThread(final JSONObject json, final KwWebView webView) {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                String action = json.optString("action");
                if ("control_playselect".equals(action)) {
                    onAddAndPlayAction(json);
                } else if ("control_addselect".equals(action)) {
                    onAddAction(json);
                } else if ("control_downloadselect".equals(action)) {
                    onDownloadAction(json);
                } else if ("sys_favor_song".equals(action)) {
                    onFavoriteAction(json);
                } else if ("sys_toast".equals(action)) {
                    onSysToast(json);
                } else if ("data_getkeyvalue".equals(action)) {
                    onGetCache(json, webView);
                } else if ("data_setkeyvalue".equals(action)) {
                    onSetCache(json);
                } else if ("sys_wififlag".equals(action)) {
                    onRequestWifi(json, webView);
                } else if ("control_playdt".equals(action)) {
                    onPlayRadioAction(json);
                } else if ("control_playmvselect".equals(action)) {
                    // Playback is paused before opening the MV screen, even when onMVPlayAction
                    // then drops the request because of its throttle.
                    IPlayControl playControl = ModMgr.getPlayControl();
                    PlayProxy.Status status = playControl.getStatus();
                    if (status == PlayProxy.Status.PLAYING) {
                        playControl.pause();
                    }
                    onMVPlayAction(json);
                }

                if ("play_list".equals(action)) {
                    onPlayAction(json);
                } else if ("sys_sinashare".equals(action)) {
                    onSinaShare(json);
                } else if ("page_currentplaylist".equals(action)) {
                    onCurrentPlaylistPageChanged(json);
                } else if ("sys_pushurl".equals(action)) {
                    onPushUrl(json);
                } else if ("sys_deviceinfo".equals(action)) {
                    onGetScreenSize(json, webView);
                } else if ("sys_platform".equals(action)) {
                    // Replies with the device model, for example {"model":"Pixel"}; the model is
                    // inserted without JSON escaping.
                    String func = "feedback_" + "sys_platform";
                    String platform = Build.MODEL;
                    String result = String.format("{\"model\":\"%s\"}", platform);
                    callWebViewInUIThread(webView, func, result);
                } else if ("control_inapp_url".equals(action)) {
                    onOpenInnerLink(json);
                } else if ("control_get_deviceinfo".equals(action)) {
                    onGetDevInfo(webView);
                }
            }
        });
    }

    /**
     * Unlike the other replies, this calls the page through loadUrl with the device JSON wrapped
     * in single quotes.
     */
    private static void onGetDevInfo(KwWebView webView) {
        String func = "feedback_ardeviceinfo";
        webView.loadUrl("javascript:" + func + "('" + get_dev_info() + "')");
    }

    /**
     * Builds a flat JSON object of device fields; sys_version and total_mem are stored as strings.
     * A JSONException stops the remaining puts, so the returned text may hold only the fields
     * added before it.
     */
    public static String get_dev_info() {
        JSONObject param = new JSONObject();
        try {
            param.put("dev_id", DeviceUtils.DEVICE_ID);
            param.put("version", DeviceUtils.VERSION_CODE);
            param.put("source", DeviceUtils.INSTALL_SOURCE);
            param.put("dev_name", Build.MODEL);
            param.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
            param.put("device_uid", App.getAppUid());
            param.put("total_mem", DeviceUtils.TOTAL_MEM + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    /**
     * The request object is not read; the reply carries width and height as strings, for example
     * {"w":"1280","h":"720"}.
     */
    public static void onGetScreenSize(JSONObject obj, KwWebView webView) {
        String func = "feedback_" + "sys_deviceinfo";
        String screenSize = String.format("{\"w\":\"%d\",\"h\":\"%d\"}", DeviceUtils.WIDTH, DeviceUtils.HEIGHT);
        callWebViewInUIThread(webView, func, screenSize);
    }

    /**
     * parseRadio needs dtid, dtname and dtpic; if any is missing it returns null and the failure
     * toast is shown instead.
     */
    public static void onPlayRadioAction(JSONObject obj) {
        final MusicList list = parseRadio(obj);
        if (list != null) {
            ModMgr.getRadioMgr().playRadio(list.getRadioId(), list.getName(), "");
        } else {
            ToastUtil.show("Play List失败");
        }
    }

    /**
     * Maps web ids "1" to "6" to native list names; any other id, including null, falls back to
     * the same name as "1".
     */
    public static String webIdToNativeId(String webId) {
        String nativeId = "默认列表";
        if ("1".equals(webId)) {
            nativeId = "默认列表";
        } else if ("2".equals(webId)) {
            nativeId = "我喜欢听";
        } else if ("3".equals(webId)) {
            nativeId = "电台";
        } else if ("4".equals(webId)) {
            nativeId = "download.finish";
        } else if ("5".equals(webId)) {
            nativeId = "download.unfinish";
        } else if ("6".equals(webId)) {
            nativeId = "local.all";
        }

        return nativeId;
    }

    /**
     * Inverse of webIdToNativeId for the six known names; any other name gives "0", which
     * webIdToNativeId would turn into the default list, not back into the original.
     */
    public static String nativeIdToWebId(String nativeId) {
        String webId = "0";
        if ("默认列表".equals(nativeId)) {
            webId = "1";
        } else if ("我喜欢听".equals(nativeId)) {
            webId = "2";
        } else if ("电台".equals(nativeId)) {
            webId = "3";
        } else if ("download.finish".equals(nativeId)) {
            webId = "4";
        } else if ("download.unfinish".equals(nativeId)) {
            webId = "5";
        } else if ("local.all".equals(nativeId)) {
            webId = "6";
        }

        return webId;
    }

    /**
     * Copies into a new ArrayList so callers get a List they may use independently of the parsed
     * collection.
     */
    private static List<Music> collectionToList(Collection<Music> c) {
        List<Music> list = new ArrayList<Music>();
        list.addAll(c);
        return list;
    }

    private static Music parseSingleMusic(JSONObject obj) {
        Music music = null;
        if (obj.has("music")) {
            music = parseMusic(obj.optJSONObject("music"));
        }

        return music;
    }

    /**
     * Returns null when "musiclist" is absent, and otherwise a possibly empty list. Elements are
     * kept only when their exact class is JSONObject and parseMusic accepts them, so an array of
     * three objects where one lacks "name" yields two songs.
     */
    private static Collection<Music> parseMusicArray(JSONObject obj) {
        Collection<Music> musicList = null;
        if (obj.has("musiclist")) {
            musicList = new ArrayList<Music>();

            JSONArray array = obj.optJSONArray("musiclist");
            for (int i = 0; i < array.length(); i++) {
                Object objs = array.opt(i);
                if (objs != null && objs.getClass().getName().equals(JSONObject.class.getName())) {
                    JSONObject oMusic = (JSONObject) array.opt(i);
                    if (oMusic != null) {
                        Music music = parseMusic(oMusic);
                        if (music != null) {
                            musicList.add(music);
                        }
                    }
                }
            }
        }

        return musicList;
    }

    /**
     * A song needs both musicrid and name; otherwise null is returned and callers skip it. Missing
     * optional fields become empty strings or 0 via the opt getters.
     */
    private static Music parseMusic(JSONObject json) {
        Music music = null;
        if (json != null) {
            if (json.has("musicrid") && json.has("name")) {
                music = new Music();

                music.rid = json.optInt("musicrid");
                music.name = json.optString("name");
                music.album = json.optString("album");
                music.artist = json.optString("artist");
                music.artistId = json.optInt("artistid");

                // Example: formats "MP4L;MP4" adds MP4L, then ";MP4" remains after the removal, so
                // mvQuality ends as MP4L;MP4; formats "MP4L" alone adds only MP4L.
                String formats = json.optString("formats");
                if (!TextUtils.isEmpty(formats)) {
                    // "MP4L" contains "MP4", so plain MP4 is checked with the "MP4L" entries
                    // removed. This assumes mvQuality starts out non-null, because += on
                    // a null field would prepend the text "null".
                    if (formats.contains("MP4L")) {
                        music.mvQuality += "MP4L";
                        music.hasMv = true;
                    }
                    if (formats.replace("MP4L", "").contains("MP4")) {
                        if (music.mvQuality.contains("MP4L")) {
                            music.mvQuality += ";";
                        }
                        music.mvQuality += "MP4";
                        music.hasMv = true;
                    }
                }
            }
        }

        return music;
    }

    /**
     * Builds an in-memory radio list whose name and show name both come from dtname.
     */
    private static MusicList parseRadio(JSONObject json) {
        MusicListMem playlist = null;
        if (json.has("dtid") && json.has("dtname") && json.has("dtpic")) {
            playlist = new MusicListMem(ListType.LIST_RADIO);
            playlist.setRadioId(json.optInt("dtid"));
            playlist.setName(json.optString("dtname"));
            playlist.setPicturePath(json.optString("dtpic"));
            playlist.setShowName(json.optString("dtname"));
        }
        return playlist;
    }

    /**
     * insertMusic's result is treated as the position in the default list where playback starts;
     * -1 and -2 are the error codes checked below. Play mode is changed only for multi-song
     * selections.
     */
    private static void playMusic(final List<Music> musics) {
        if (musics.size() < 1) {
            ToastUtil.show("没有选中的歌曲！");
        } else {
            WebActionHelper.doNetworkPlay(new WebActionHelper.OnNetWorkAvailableListener() {

                @Override
                public void onNetWorkAvailable(boolean isResume) {
                    String defaultListName = "默认列表";

                    int ret = ModMgr.getSeldaTia().insertMusic(defaultListName, musics);
                    if (ret == -1) {
                        ToastUtil.show("歌曲或播放列表不存在");
                    } else if (ret == -2) {
                        ToastUtil.show("默认播放列表已达到上限，清理后重试");
                    } else {
                        MusicList musiclist = ModMgr.getSeldaTia().getList(defaultListName);

                        if (musics.size() == 1) {
                            LogMgr.i("播放", "单曲播放");
                        } else {
                            ModMgr.getPlayControl().setPlayMode(3);
                            LogMgr.i("播放", "批量播放");
                        }

                        ModMgr.getPlayControl().play(musiclist, ret);
                        DialogFragmentUtils.checkDownLoadWhenPlay();
                    }
                }
            }, true);
        }
    }

    /**
     * Needs a valid "music" object; otherwise no share dialog is shown.
     */
    private static void onSinaShare(JSONObject obj) {
        final Music music = parseSingleMusic(obj);
        if (music != null) {
            MainActivity context = MainActivity.getInstance();
            DialogFragmentUtils.showShareDialog(music, context);
        }
    }

    public static String getQueryString() {
        // Calling the getter also sets the voice-search flag when a query is pending.
        if (!TextUtils.isEmpty(mQueryString)) {
            isVoiceSearch = true;
        }
        return mQueryString;
    }

    public static void setQueryString(String queryString) {
        WebActionHelper.mQueryString = queryString;
    }

    public static interface OnNetWorkAvailableListener {
        public void onNetWorkAvailable(boolean isResume);
    }

    public static interface OnClickConnectListener {
        public void onClickConnect();
    }

    /**
     * Pops the current page and sends the new top URL; when the stack has one entry or fewer,
     * nothing is popped and the url field is empty, for example {"type":"1","url":""}.
     */
    public static void onGoBack(KwWebView webview, int type) {
        String result = "{\"type\":\"" + type + "\",\"url\":\"";
        if (type == 1) {
            if (mVecMusicLib.size() > 1) {
                mVecMusicLib.remove(mVecMusicLib.size() - 1);
                result = result + mVecMusicLib.get(mVecMusicLib.size() - 1);
            }
        } else if (type == 2) {
            if (mVecMyMusic.size() > 1) {
                mVecMyMusic.remove(mVecMyMusic.size() - 1);
                result = result + mVecMyMusic.get(mVecMyMusic.size() - 1);
            }
        }
        result = result + "\"}";
        String functionName = "notify_sys_globalback";
        callWebViewInUIThread(webview, functionName, result);
    }

    /**
     * True when the stack for the type has one entry or fewer; unknown types give false.
     */
    public static boolean isBackRoot(int type) {
        if (type == 1) {
            return mVecMusicLib.size() <= 1;
        } else if (type == 2) {
            return mVecMyMusic.size() <= 1;
        }
        return false;
    }

    /**
     * Sends only the page type, for example {"type":"2"}; onRefersh uses the same shape.
     */
    public static void onGoTop(KwWebView webview, int type) {
        String result = "{\"type\":\"" + type + "\"}";
        String functionName = "notify_gotop";
        callWebViewInUIThread(webview, functionName, result);
    }

    public static void onRefersh(KwWebView webview, int type) {
        String result = "{\"type\":\"" + type + "\"}";
        String functionName = "notify_refresh";
        callWebViewInUIThread(webview, functionName, result);
    }


    /**
     * The first optional argument decides the voice-search flag and its absence clears it;
     * JSONObject.quote escapes the keyword before it is embedded.
     */
    public static void onSearch(KwWebView webview, String keyword, Boolean... params) {
        if (params != null && params.length > 0) {
            isVoiceSearch = params[0].booleanValue();
        } else {
            isVoiceSearch = false;
        }
        String result = "{\"keyword\":" + JSONObject.quote(keyword) + "}";
        String functionName = "notify_sys_search";
        callWebViewInUIThread(webview, functionName, result);
    }

    // 语音搜索结果：有结果时自动播放，无结果时提示并通过TTS播报
    public static void onSearchResult(final WebView webView, int resultCode, int page, String searchKey) {
        // searchKey must be non-null while isVoiceSearch is true, since equals is called on it.
        // Trace with page 1 and key "x": the first success plays and stores 1/"x"; an identical
        // second callback goes to the else branch and resets the memory, so a third identical
        // callback would play again.
        if (isVoiceSearch && (mPage != page || !searchKey.equals(mSearchkey))) {
            if (resultCode == 0) {
                mPage = page;
                mSearchkey = searchKey;
                MessageManager.getInstance().asyncRun(300, new MessageManager.Runner() {
                    @Override
                    public void call() {
                        webView.loadUrl("javascript:commplaysong(24,0,1,'all',event)");
                    }
                });
            } else {
                mPage = -1;
                mSearchkey = null;
                ToastUtil.show("未搜到与" + searchKey + "相关的歌曲");
                Intent intent = new Intent();
                // The failure text is broadcast with this action so an external speech service can
                // read it aloud, as the comment above the method says.
                intent.setAction("com.iflytek.request.tts");
                intent.putExtra("data", "未搜到与" + searchKey + "相关的歌曲");
                MainActivity.getInstance().sendBroadcast(intent);
            }
        } else {
            LogMgr.d(TAG, "不处理");
            mPage = -1;
            mSearchkey = null;
        }
    }

}
