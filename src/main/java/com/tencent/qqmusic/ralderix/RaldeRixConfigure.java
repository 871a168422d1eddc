package com.tencent.qqmusic.ralderix;

import android.util.Log;

/**
 * What the host hands the sound-effect engine before it starts: its log, storage, download and
 * network functions and the callbacks it reports through. The engine calls back into these.
 */
public final class RaldeRixConfigure {
    private static final String TAG = "RaldeRix";

    public interface RaldeRixLog {
        void RaldeRixCriticalLog(String msg);

        void RaldeRixInfoLog(String msg);

        void RaldeRixErrorLog(String msg);

        void RaldeRixDebugLog(String msg);
    }

    /** Key/value storage of the engine. */
    public interface SPListener {
        String getSP(String key);

        void setSP(String key, String value);

        void deleteSP(String key);
    }

    /** Told when an effect was set: its type, id and the engine's result code. */
    public interface SetEffectCallback {
        void onSetEffectCallback(int type, int id, int result);
    }

    /** Result of a download the engine asked for. */
    public interface DownloaderCallback {
        void onDownloadResult(boolean success, String path);
    }

    /** Downloads url to path for the engine. */
    public interface Downloader {
        void download(String url, String path, DownloaderCallback callback);
    }

    /** Result of an HTTP request the engine asked for. */
    public interface HTTPRequestCallback {
        void onResponse(int code, String body);
    }

    /** Sends an HTTP request (method, url, body) for the engine. */
    public interface HTTPRequest {
        void request(int method, String url, String body, HTTPRequestCallback callback);
    }

    /** Result of a request through the app's unified network layer. */
    public interface UniteHTTPRequestCallback {
        void onResponse(int code, String body);
    }

    /** Sends a request through the app's unified network layer (module, method, params). */
    public interface UniteHttpRequest {
        void requestUnite(String module, String method, String params, UniteHTTPRequestCallback callback);
    }

    /** General notices of the engine. */
    public interface CommonNotify {
        void onNotify(int type, String msg);
    }

    private static final RaldeRixLog LOGCAT = new RaldeRixLog() {
        @Override
        public void RaldeRixCriticalLog(String msg) {
            Log.w(TAG, msg);
        }

        @Override
        public void RaldeRixInfoLog(String msg) {
            Log.i(TAG, msg);
        }

        @Override
        public void RaldeRixErrorLog(String msg) {
            Log.e(TAG, msg);
        }

        @Override
        public void RaldeRixDebugLog(String msg) {
            Log.d(TAG, msg);
        }
    };

    private static volatile RaldeRixLog log;
    private static volatile SPListener spListener;
    private static volatile SetEffectCallback effectCallback;
    private static volatile Downloader downloader;
    private static volatile HTTPRequest httpRequest;
    private static volatile UniteHttpRequest uniteHttpRequest;
    private static volatile CommonNotify commonNotify;

    private RaldeRixConfigure() {
    }

    /**
     * The log the host set, else logcat.
     */
    public static RaldeRixLog getLogProxy() {
        RaldeRixLog current = log;
        return current == null ? LOGCAT : current;
    }

    public static void setRaldeRixLog(RaldeRixLog raldeRixLog) {
        log = raldeRixLog;
    }

    public static void setSPListener(SPListener listener) {
        spListener = listener;
    }


    public static void setEffectCallback(SetEffectCallback callback) {
        effectCallback = callback;
    }


    public static void setDownloader(Downloader d) {
        downloader = d;
    }


    public static void setHTTPRequest(HTTPRequest request) {
        httpRequest = request;
    }


    public static void setUniteHTTPRequest(UniteHttpRequest request) {
        uniteHttpRequest = request;
    }


    public static void setCommonNotify(CommonNotify notify) {
        commonNotify = notify;
    }

}
