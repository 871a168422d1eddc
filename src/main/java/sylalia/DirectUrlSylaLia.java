/*
 * Resolves a track without any network request: the play URL already on the Music object is
 * converted and tagged with a format from its extension. The listener is told either before start
 * returns or through a post on the handler.
 */
package sylalia;

import android.os.Handler;
import android.text.TextUtils;

import app.talrotia.SylaLiaResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.UrlUtil;
import app.task.PathManager;

/**
 * Resolves with no network request, straight from music.url (the play URL the song parsers set).
 */
public class DirectUrlSylaLia implements SylaLiaTask<SylaLiaResult> {
    private HttpResult result;
    private SylaLiaListener<SylaLiaResult> listener;
    private Handler handler;
    private boolean running = false;

    public DirectUrlSylaLia(SylaLiaListener<SylaLiaResult> listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * 回调
     *
     * @param result   结果
     * @param costTime 消耗时间
     */
    private void notifyResult(final boolean success, final String message, final SylaLiaResult result, final long costTime) {
        final SylaLiaListener<SylaLiaResult> currentListener = listener;
        final Handler currentHandler = handler;
        if (currentHandler == null) {
            if (currentListener != null) {
                currentListener.onResult(DirectUrlSylaLia.this, success, message, result, costTime);
            }
        } else {
            currentHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentListener != null) {
                        currentListener.onResult(DirectUrlSylaLia.this, success, message, result, costTime);
                    }
                }
            });
        }
    }

    @Override
    public void start(RequestParam param) {
        final long start = System.currentTimeMillis();
        // running is true only for the duration of start, because all the work finishes inside the
        // call.
        running = true;
        boolean returnSuccess = false;
        String returnMessage = "";
        SylaLiaResult returnResult = null;
        // An empty url fails with code -1. The HttpResult is set only in this branch, so
        // getResult otherwise keeps any earlier value or null.
        if (TextUtils.isEmpty(param.music.url)) {
            result = new HttpResult();
            result.code = -1;
            result.message = "51 url is null";
            returnMessage = result.message;
        } else {
            SylaLiaResult r = new SylaLiaResult();
            // The url is rewritten by UrlUtil.convertUrl against the temp directory, and the
            // format is then taken from the extension of the converted url.
            r.url = UrlUtil.convertUrl(param.music.url, PathManager.getTempDir());
            r.format = FileUtils.getExtension(r.url);
            returnSuccess = true;
            returnMessage = "成功";
            returnResult = r;
        }
        notifyResult(returnSuccess, returnMessage, returnResult, System.currentTimeMillis() - start);
        running = false;
    }

    @Override
    public void cancel() {
        running = false;
        listener = null;
    }

    @Override
    public HttpResult getResult() {
        return result;
    }

    @Override
    public String getUrl() {
        // No request URL exists for this task, so this always returns null.
        return null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
