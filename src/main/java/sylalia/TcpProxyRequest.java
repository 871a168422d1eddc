/*
 * Fetches a URL once on the NET thread pool and reports either the decoded body or an error code
 * to a TcpResultListener through MessageManager on the given handler. A timeout registered with
 * TimeoutUtils can report ERROR_TIMEOUT while the request is still marked running.
 */
package sylalia;

import android.os.Handler;
import android.os.SystemClock;

import app.bus.MessageManager;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.thread.KwThreadPool;
import app.config2.PreferenceStore;
import app.http3.TimeoutUtils;

public final class TcpProxyRequest implements Runnable {
    private Handler handler;
    private boolean running = false;
    private String url;
    private String proxyServer;
    private TcpResultListener listener;
    /**
     * Limit in milliseconds, read by timeoutCallback; its window starts when this object is
     * constructed, because the callback's startTime is set in a field initializer.
     */
    private long timeoutMs = 10000;

    public static int ERROR_RESULT_EMPTY = 5;
    public static int ERROR_TIMEOUT = 6;

    public TcpProxyRequest(Handler handler, TcpResultListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * A non-null listener replaces the one from the constructor; null keeps it.
     */
    public void start(String url, TcpResultListener listener) {
        this.url = url;
        if (listener != null) {
            this.listener = listener;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, this);
    }

    public interface TcpResultListener {
        void onResult(String url, boolean success, String result, int errorCode, String errorMsg);
    }

    /**
     * Decodes as UTF-8 and returns an empty string if decoding throws, including for null input.
     */
    public String decodeBody(byte[] result) {
        try {
            return new String(result, "UTF-8");
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public void run() {
        running = true;
        registerTimeout(timeoutMs);
        proxyServer = PreferenceStore.getString("", "kwtcp_proxy_server", "203.0.113.10");

        HttpResult result = new HttpSession().fetch(url);
        // A null result, a failed status and a missing body all map to ERROR_RESULT_EMPTY.
        if (result == null || !result.isOk() || result.data == null) {
            notifyFailure(ERROR_RESULT_EMPTY, "result empty");
            return;
        }
        String body = decodeBody(result.data);
        notifySuccess(body);
    }

    private void notifyFailure(final int errorCode, final String errorMsg) {
        MessageManager.getInstance().addSubscriberHandler(handler, new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onResult(url, false, null, errorCode, errorMsg);
                }
                // The first delivered callback nulls the listener, so a later success, failure or
                // timeout for the same request finds no listener.
                cancel();
            }
        });
    }

    private void notifySuccess(final String result) {
        MessageManager.getInstance().addSubscriberHandler(handler, new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onResult(url, true, result, 0, "");
                }
                cancel();
            }
        });
    }

    private TimeoutUtils.TimeoutListener timeoutCallback = new TimeoutUtils.TimeoutListener() {
        private final long startTime = SystemClock.elapsedRealtime();

        @Override
        public void onTimeout() {
            // Reports only while running is set; isAlive gives TimeoutUtils the same flag.
            if (running) {
                notifyFailure(ERROR_TIMEOUT, "TCP 请求防盗链超时");
            }
        }

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public long getTimeoutMillis() {
            return timeoutMs;
        }

        @Override
        public boolean isAlive() {
            return running;
        }
    };

    private void registerTimeout(long timeoutMs) {
        TimeoutUtils.getInstance().addListener(timeoutCallback);
    }

    /**
     * Only drops the listener; the fetch already submitted is not stopped.
     */
    public void cancel() {
        listener = null;
    }
}
