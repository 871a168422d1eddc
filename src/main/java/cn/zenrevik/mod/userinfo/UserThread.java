/*
 * Runs one HTTP fetch of url and hands the HttpResult to resultHandler through
 * MessageManager.asyncRun, so the handler is not called directly from call(). An empty url makes
 * call() return without fetching or notifying. Without a supplied session, a 10-second HttpSession
 * is created.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.core.messagemgr.MessageManager;

public class UserThread extends MessageManager.Runner {
    private String url;
    private HttpSession session;
    ResultHandler resultHandler;

    public UserThread(HttpSession session, String url,
            ResultHandler resultHandler) {
        this.url = url;
        this.session = session;
        this.resultHandler = resultHandler;
    }

    @Override
    public void call() {
        if (TextUtils.isEmpty(this.url)) {
            return;
        }

        // A session passed in carries the request; without one a new session is made
        if (this.session == null) {
            this.session = new HttpSession(10000);
        }
        final HttpResult result = this.session.fetch(this.url);
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                UserThread.this.resultHandler.handleResult(result);
            }

        });
        // The session is dropped after each run, so calling this runner again creates a new
        // 10-second session instead of reusing the caller's.
        this.session = null;
    }
}
