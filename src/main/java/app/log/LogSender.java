/*
 * Uploads logs over HTTP in two ways. sendClientLogAsync deflates a log file and posts it on a NET
 * pool thread, while postLog queues JSON text to a dedicated looper thread that base64-encodes and
 * posts it. startThread must run before postLog, which returns false while no handler exists. Each
 * path hands its result to MessageManager.subscribeMessage with a PlayStateCallback subscriber:
 * onBufferingChanged for files, onPlayResult with the act taken from the JSON for realtime logs.
 */
package app.log;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.UrlEncoder;

import app.apk.CustomizerProvider;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback3.PlayStateCallback;
import app.crypt.Base64Util;
import app.http3.HttpSessionWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class LogSender {

    /**
     * Looper thread created by the first startThread call; postLog returns false while it or its
     * handler is null.
     */
    private LogThread2 sendHandler = null;

    /**
     * Reads at most 5242880 bytes (5 MiB) and deflates them into a separate output. Returns false
     * for a missing or empty file, a compress result of 0 or less, any exception, a null response,
     * or a non-OK response.
     */
    private static boolean uploadLogFile(File logFile) {
        // A missing or zero-length file returns before any stream is opened.
        if (!logFile.exists() || logFile.length() == 0) {
            return false;
        }
        int size = (int) logFile.length();
        // Caps the read at 5 MiB: an 8,000,000-byte file reads 5242880 bytes, a 1000-byte file
        // reads 1000.
        size = (int) Math.min(size, 5242880L);
        LogUtil.logInfo("LogSender", "[synSendClientLog] read size = " + size);

        FileInputStream inputStream = null;
        Deflater compresser = new Deflater(Deflater.DEFAULT_COMPRESSION);
        byte[] sendData;
        try {
            inputStream = new FileInputStream(logFile);
            byte[] buf = new byte[size];
            inputStream.read(buf);
            compresser.setInput(buf);
            // finish() marks the end of input, so deflate() keeps producing output until
            // finished() turns true.
            compresser.finish();
            // The output is collected apart from the input array until the deflater is finished.
            byte[] out = new byte[size];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while (!compresser.finished()) {
                // Each call writes at most size bytes into out; size is above zero because of the
                // length check, so every pass has room for output.
                int n = compresser.deflate(out);
                bos.write(out, 0, n);
            }
            int compressedDataLength = bos.size();
            LogUtil.logInfo("LogSender", "[synSendClientLog] after compress = " + compressedDataLength);
            if (compressedDataLength <= 0) {
                return false;
            }
            sendData = bos.toByteArray();
        } catch (Exception e) {
            LogUtil.reportException(e);
            return false;
        } finally {
            // Runs on every path, including the early return for an empty result and the exception
            // return.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // close failures are ignored
            }
        }

        String url = UrlEncoder.getClientLogUrl();
        LogUtil.logInfo("LogSender", "[synSendClientLog] url: " + url);

        HttpSessionWrapper innerDownloader = new HttpSessionWrapper();
        innerDownloader.setTimeout(10000);
        // postSync blocks the calling thread, here the NET pool thread, until a response arrives
        // or the timeout passes.
        HttpResult resp = innerDownloader.postSync(url, sendData);
        if (null == resp) {
            LogUtil.logInfo("LogSender", "[synSendRealtimeLog] send realtime log failed! ret null");
            return false;
        }
        if (!resp.isOk()) {
            LogUtil.logInfo("LogSender", "[synSendClientLog] send client log failed! desc = " + resp.errorDescription);
        } else {
            LogUtil.logInfo("LogSender", "[synSendClientLog] send client log success! data = " + resp.getDataString());
        }
        // Failure and success are only logged; the caller sees just the response's OK state.
        return resp.isOk();
    }

    private static boolean uploadRealtimeLog(String json, boolean background) {
        // Null or empty JSON returns false without any request.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        // The background flag selects the URL variant; the looper passes true for messages posted
        // as realtime.
        String url = UrlEncoder.getRealtimeLogUrl(background);
        // The JSON is base64-encoded from its UTF-8 bytes, and the resulting text is posted as
        // bytes.
        String base64Info = Base64Util.encode(json, "utf-8", null);
        HttpSessionWrapper innerDownloader=new HttpSessionWrapper();
        innerDownloader.setTimeout(10000);
        HttpResult resp = innerDownloader.postSync(url, base64Info.getBytes());
        if (null == resp) {

            LogUtil.logInfo("LogSender", "[synSendRealtimeLog] send realtime log failed! ret null");
            return false;
        }
        if (!resp.isOk()) {
            LogManager.error("LogSender", "[synSendRealtimeLog] send realtime log failed! desc = " + resp.errorDescription);
        } else {
            LogManager.debug("LogSender", "[实时日志] send success data = " + json);
        }

        return resp.isOk();
    }


    /**
     * Returns true as soon as the job is queued; the upload result reaches callers only through
     * the PlayStateCallback subscriber.
     */
    public boolean sendClientLogAsync(final File logFile) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            public void run() {
                final boolean sendOk = uploadLogFile(logFile);

                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot7, new MessageManager.TypedSubscriber<PlayStateCallback>() {
                    @Override
                    public void call() {
                        ob.onBufferingChanged(sendOk);
                    }
                });
            }

        });
        return true;
    }

    public boolean postLog(String json, boolean realtime) {
        // Fails fast with false until startThread has created the thread and its handler.
        if (this.sendHandler == null || this.sendHandler.getHandler() == null) {
            return false;
        }
        try {
            Message msg = Message.obtain();
            // realtime true becomes what 1, which the handler treats as background; false becomes
            // 2.
            msg.what = realtime ? 1 : 2;
            msg.obj = json;
            int delay = CustomizerProvider.instance.getCustomizer().getLogSendDelay();
            // A positive customizer delay holds the message that many milliseconds; zero or
            // negative sends it at once.
            if (delay > 0) {
                this.sendHandler.getHandler().sendMessageDelayed(msg, delay);
            } else {
                this.sendHandler.getHandler().sendMessage(msg);
            }
            return true;
        } catch (Exception e) {
            LogUtil.reportException(e);
            return false;
        }
    }

    // Looper thread that uploads realtime logs posted through postLog
    @SuppressLint("HandlerLeak")
    private static class LogThread2 extends Thread {
        /**
         * Both fields are written on the looper thread and read on other threads, hence volatile.
         */
        private volatile android.os.Handler handler = null;
        private volatile boolean ready = false;

        public LogThread2() {
            setName("LogThread");
        }

        @Override
        public void run() {
            // prepare() must precede the no-argument Handler, which binds to the current thread's
            // Looper and fails without one.
            Looper.prepare();
            handler = new android.os.Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case 1:
                        case 2:
                            try {
                                boolean background = msg.what == 1;
                                final boolean sendOk = uploadRealtimeLog((String) msg.obj, background);
                                // The act is extracted even when the upload failed, so the
                                // callback always receives both values.
                                final String act = LogDef.extractAct((String) msg.obj);

                                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot7, new MessageManager.TypedSubscriber<PlayStateCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onPlayResult(sendOk, act);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
            // Set only after handler is assigned, so once start() returns, getHandler() is
            // non-null.
            ready = true;
            Looper.loop();
        }

        // Blocks until the looper handler has been created
        public synchronized void start() {
            super.start();
            // Spins with sleep(0) until run() sets ready.
            while (!ready) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public Handler getHandler() {
            return handler;
        }
    }

    public synchronized void startThread() {
        if (sendHandler == null) {
            sendHandler = new LogThread2();
        }
        // A running thread is reused, so repeated calls start nothing new.
        if (!sendHandler.isAlive()) {
            sendHandler.start();
        }
    }
}
