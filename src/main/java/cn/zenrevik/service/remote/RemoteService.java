/*
 * Playback service that connects the shared binder, worker threads and play managers when it is
 * created. On creation it starts the service threads and registers music and FM managers on the
 * binder. It then loads native libraries on a pool thread. On destruction it releases the binder
 * and the download utilities.
 */
package cn.zenrevik.service.remote;

import android.content.Intent;

import app.log.LogManager;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.LibLoadUtils;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;

import music.play.FmPlayManager;
import music.play.MusicPlayManager;

import threads.ServiceThreads;

import remote.RemoteServiceHolder;

public class RemoteService
        extends RemoteServiceWrap {

    /**
     * Set from the parent's binder the first time initHandlers runs, and cleared in onDestroy
     * after release.
     */
    private AIDLPlayContentInterfaceImp playContentInterfaceImp;

    /**
     * Written on a pool thread once library loading finishes and read from other threads. Volatile
     * makes the true value visible to them.
     */
    public static volatile boolean loadSoSuccess;

    private static int threadPriority;

    /**
     * Relies on the parent onCreate having created the binder. Before that, getIBinder returns
     * null and the setHandler call would fail.
     */
    private void initHandlers(){
        LogManager.info(tag(), "initHandlers");
        ServiceThreads serviceThreads = ServiceThreads.instance;

        serviceThreads.start();
        DownloadUtils.init(serviceThreads.getDownloadHandler());
        // Binder wiring runs only once per binder. The play managers' handlers are still reset on
        // every call.
        if (playContentInterfaceImp == null){
            playContentInterfaceImp = (AIDLPlayContentInterfaceImp) getIBinder();
            playContentInterfaceImp.setHandler(serviceThreads.getPlayHandler());
            // Managers are registered under keys 1 and 5, which callers of the binder must use to
            // reach music or FM.
            playContentInterfaceImp.addPlayManager(1, MusicPlayManager.getInstance());
            playContentInterfaceImp.addPlayManager(5, FmPlayManager.getInstance());
        }
        RemoteServiceHolder.instance.bindRemoteService(this);
        MusicPlayManager.getInstance().setHandler(
                serviceThreads.getPlayHandler());
        FmPlayManager.getInstance().setHandler(
                serviceThreads.getPlayHandler());
    }

    @Override
    public void onCreate() {
        // Must come first because the parent onCreate creates the binder that initHandlers casts
        // and configures.
        super.onCreate();
        LogManager.info(tag(), "onCreate start");
        initHandlers();

        KpkUtil.startFetch();

        KwThreadPool.post(new Runnable() {
            @Override
            public void run() {
                LibLoadUtils.loadAllLibs();
                LibLoadUtils.loadLibrary("kwekey");
                LibLoadUtils.loadLibrary("p2p");
                // Set only after the library loads return. The spatial audio step runs after that,
                // on the same pool thread.
                loadSoSuccess = true;
                MusicPlayManager.getInstance().compensateSpatialAudioInit();
            }
        });

        LogManager.info(tag(), "onCreate invoked");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.info(tag(), "onDestroy invoked");
        if (this.playContentInterfaceImp != null) {
            this.playContentInterfaceImp.release();
            this.playContentInterfaceImp = null;
        }
        DownloadUtils.release();
    }

    @Override
    public void onRebind(Intent intent) {
        LogManager.info(tag(), "onRebind invoked");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogManager.info(tag(), "onStartCommand flags: " + flags + "  startId: " + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    public static void setThreadPriority(int priority) {
        threadPriority = priority;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Uses the runtime class name, so a PlayService logs as "[Service] PlayService".
     */
    protected String tag() {
        return "[Service] " + getClass().getSimpleName();
    }
}
