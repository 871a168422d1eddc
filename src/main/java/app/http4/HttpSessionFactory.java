/*
 * Singleton factory: each createSession call builds a new OkHttpSession, so sessions are not
 * shared between callers.
 */
package app.http4;

import cn.zenrevik.base.http.ok.OkHttpSession;

public final class HttpSessionFactory {
    public static final HttpSessionFactory INSTANCE = new HttpSessionFactory();


    private HttpSessionFactory() {
    }

    public final HttpSession createSession() {
        return new OkHttpSession();
    }
}
