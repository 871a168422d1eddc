package cn.zenrevik.service;

import android.os.Handler;

import app.bus.ThreadMessageHandler;
import app.log.LogManager;
import app.playback6.PlayProxyHolder;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.service.remote.RemoteService;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

import java.util.List;

/**
 * UI-side hub of the play service: binds RemoteService and hands out the play, FM, audiobook and
 * download proxies.
 */
public final class MainService {

    private static final String TAG = "MainService";
    private static final MainService instance = new MainService();

    private static ThreadMessageHandler playHandler;
    private static PlayProxy playProxy;
    private static FmPlayProxy fmPlayProxy;
    private static PlayProxyHolder playProxyHolder;
    private static final DownloadProxy downloadProxy = new DownloadProxy();

    private MainService() {
    }

    public static MainService getInstance() {
        return instance;
    }

    /**
     * Creates the proxies once; later calls do nothing.
     */
    public static synchronized void init() {
        if (playHandler != null) {
            return;
        }
        playHandler = new ThreadMessageHandler("PlayProxy");
        playProxy = new PlayProxy(playHandler);
        fmPlayProxy = new FmPlayProxy(playHandler);
        playProxyHolder = new PlayProxyHolder();
        playProxyHolder.initPlayProxy();
    }

    public static boolean isReady() {
        return playHandler != null && isConnected();
    }

    public static void connect() {
        init();
        LogManager.info(TAG, "connect");
        RemoteServiceConnection.getInstance().bind(App.getApplication(), RemoteService.class, null);
    }

    public static void disconnect() {
        LogManager.info(TAG, "disconnect");
        RemoteServiceConnection.getInstance().unbind(App.getApplication());
    }

    public static boolean isConnected() {
        return RemoteServiceConnection.getInstance().getState() == BaseServiceConnection.State.CONNECTED;
    }

    public static boolean isServiceConnected() {
        return isConnected() && RemoteServiceConnection.getInstance().getPlayContentInterface() != null;
    }

    public static PlayProxy getPlayProxy() {
        init();
        return playProxy;
    }

    public static FmPlayProxy getFmPlayProxy() {
        init();
        return fmPlayProxy;
    }

    public static PlayProxyHolder getPlayProxyHolder() {
        init();
        return playProxyHolder;
    }

    public static DownloadProxy getDownloadProxy() {
        return downloadProxy;
    }

    public static DownloadProxy getDownloader() {
        return downloadProxy;
    }

    public boolean syncCheckHasLocalFile(Music music, MusicQuality quality) {
        return downloadProxy.syncCheckHasLocalFile(music, quality);
    }

    public ContentPlayInfo getContentPlayInfo() {
        return getPlayProxy().getContentPlayInfo();
    }

    /**
     * Deletes the local files and download records of the given songs.
     */
    public void removeMusics(List<Music> musics) {
        downloadProxy.deleteDownloadMusic(musics);
    }

    public void removeLocalMusics(List<Music> musics) {
        downloadProxy.deleteDownloadMusic(musics);
    }

    public int startDownload(Music music, DownloadProxy.DownType type, DownloadProxy.Quality quality,
                             AIDLDownloadDelegate delegate, Handler handler) {
        return downloadProxy.startDownload(music, type, quality, delegate, handler);
    }

    public void stopDownload(int taskId, boolean notify) {
        downloadProxy.removeTask(taskId, notify);
    }

    /**
     * Hands the SDK's app id and keys to the play service.
     */
    public void setAppInfo(String appId, String appKey, String aliasKey) {
        getPlayProxy().setAppId(appId, appKey, aliasKey);
    }
}
