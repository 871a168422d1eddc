/*
 * Asks for a 2496 link once per start and reports the outcome to a listener. start sets running,
 * builds a SylaLiaRequest whose callback fills a fresh HttpResult and SylaLiaResult, and submits
 * it under the NET job type, returning at once. The callback passes the outcome to notifyFinished,
 * which calls the listener directly or through the Handler, and only then clears running. cancel
 * clears running and drops the listener, so a response that arrives later is logged but not
 * delivered.
 */
package sylalia;

import android.os.Handler;
import android.os.SystemClock;

import app.talrotia.SylaLiaResult;
import app.log.LogManager;
import app.sylalia.SylaLiaRequest;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;

/**
 * Requests a 2496 link through SylaLiaRequest on the network thread pool. getUrl is always
 * null here, so the resolved link travels only inside the SylaLiaResult given to the
 * listener.
 */
public class Music2496SylaLiaTask implements SylaLiaTask<SylaLiaResult> {
    private SylaLiaListener<SylaLiaResult> listener;
    private Handler handler;
    /**
     * True from start until the response callback has finished notifying; cancel clears it early,
     * and the callback only logs that.
     */
    private boolean running = false;
    /**
     * Null until the first response arrives; each response replaces it.
     */
    private HttpResult result;

    public Music2496SylaLiaTask(SylaLiaListener<SylaLiaResult> listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }


    @Override
    public HttpResult getResult() {
        return result;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start(RequestParam params) {
        // Wall-clock start, used only for the costTime handed to the listener.
        final long startTime = System.currentTimeMillis();
        running = true;
        SylaLiaRequest request = new SylaLiaRequest(handler, params, response -> {
            boolean success = response.isOk();
            String msg = success ? "成功" : "2496 url is null";
            result = new HttpResult();
            result.totalTime = SystemClock.elapsedRealtime() - result.startTime;
            SylaLiaResult sylaLiaResult = new SylaLiaResult();
            if (success) {
                String url = (String) response.getData();
                sylaLiaResult.url = url;
                result.code = 200;
                result.message = msg;
                LogManager.info("Music2496AntiStealing", "playProcess -> request 请求2496防盗链 OK url: " + url);
            } else {
                result.code = 601;
                result.message = msg;
                LogManager.error("Music2496AntiStealing", "playProcess -> request 请求2496防盗链:" + msg);
            }
            // A cancelled task still reaches notifyFinished, but cancel has already nulled the
            // listener, so no callback is made.
            if (!running) {
                LogManager.info("Music2496AntiStealing", "user cancel");
            }
            long costTime = System.currentTimeMillis() - startTime;
            notifyFinished(success, msg, sylaLiaResult, costTime);
            // Cleared after notifying, so with a null handler isRunning still returns true inside
            // the listener call.
            running = false;
        });
        KwThreadPool.runThread(KwThreadPool.JobType.NET, request);
    }

    /**
     * 通知防盗链任务结束 如果handler为null，则直接在工作线程回调
     *
     * @param success       是否获取到结果
     * @param msg           结果描述
     * @param result        结果
     * @param costTime 耗时
     */
    private void notifyFinished(final boolean success, final String msg, final SylaLiaResult result, final long costTime) {
        LogManager.info("Music2496AntiStealing", "playProcess ->  请求2496防盗链 onSylaLiaFinished success：" + success + ", msg:" + msg);
        // Snapshot of the listener: the posted runnable uses this copy, so a cancel after this
        // point still gets the callback.
        final SylaLiaListener<SylaLiaResult> listener = this.listener;
        if (handler == null) {
            if (listener != null) {
                LogManager.info("Music2496AntiStealing", "playProcess ->   请求2496防盗链:onSylaLiaFinished 1");
                listener.onResult(this, success, msg, result, costTime);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        LogManager.info("Music2496AntiStealing", "playProcess ->   请求2496防盗链:onSylaLiaFinished 2");
                        listener.onResult(Music2496SylaLiaTask.this, success, msg, result, costTime);
                    }
                }
            });
        }
    }

    @Override
    public void cancel() {
        // Only flags the task; the submitted request keeps running and its callback still fires.
        running = false;
        listener = null;
    }
}
