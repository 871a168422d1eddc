package com.lordaren.fireeye.crash.comm.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.lordaren.fireeye.crash.comm.CrashLog;
import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;
import com.lordaren.fireeye.crash.protocol.mqq.sdet.server.compress.ZipCompress;
import com.lordaren.fireeye.crash.protocol.mqq.sdet.server.encry.EncryFactory;
import com.lordaren.fireeye.crash.protocol.mqq.sdet.server.encry.EncryInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends stored crashes to the crash server, one upload at a time: the crashes as JSON, zipped and
 * AES-encrypted with the app id as key.
 */
public class UploadManager {
    public static final int UPLOAD_TYPE_CRASH = 1;
    private static final String UPLOAD_URL = "https://report.example/api/v1/crash/upload";
    private static final int ALGORITHM_AES = 3;
    private static final int TIMEOUT = 30000;

    private final Context context;
    private final UploadHandleListener listener;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface UploadCallback {
        void onResult(boolean success);
    }

    public UploadManager(Context context, UploadHandleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    public void upload(final List<CrashDetailBean> crashes, final long uploadId, final UploadCallback callback) {
        executor.execute(() -> {
            boolean success = doUpload(crashes, uploadId);
            if (callback != null) {
                callback.onResult(success);
            }
        });
    }

    private boolean doUpload(List<CrashDetailBean> crashes, long uploadId) {
        long start = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onUploadStart(UPLOAD_TYPE_CRASH);
        }
        int code = -1;
        long size = 0;
        String msg;
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            ComInfoManager info = ComInfoManager.getInstance();
            JSONObject body = new JSONObject();
            body.put("appId", info.getAppId());
            body.put("uploadId", uploadId);
            JSONArray list = new JSONArray();
            for (CrashDetailBean crash : crashes) {
                list.put(crash.toJson());
            }
            body.put("crashes", list);
            byte[] data = new ZipCompress().zip(body.toString().getBytes("UTF-8"));
            EncryInterface cipher = EncryFactory.getEncryInterface(ALGORITHM_AES);
            cipher.setEncryKey(info.getAppId());
            data = cipher.encode(data);
            size = data.length;

            connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Encrypt-Algorithm", String.valueOf(ALGORITHM_AES));
            connection.setRequestProperty("App-Id", info.getAppId());
            try (OutputStream os = connection.getOutputStream()) {
                os.write(data);
            }
            code = connection.getResponseCode();
            success = code == HttpURLConnection.HTTP_OK;
            msg = connection.getResponseMessage();
        } catch (Exception e) {
            CrashLog.e("upload crashes failed", e);
            msg = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        CrashLog.i("upload " + crashes.size() + " crashes, code=" + code + ", success=" + success);
        if (listener != null) {
            listener.onUploadEnd(UPLOAD_TYPE_CRASH, code, size, SystemClock.elapsedRealtime() - start, success, msg);
        }
        return success;
    }
}
