/*
 * A request run with a LoginResultListener that can be cancelled.
 */
package app.user;

public interface RequestCallback {

    /**
     * 调用请求接口
     */
    void execute(LoginResultListener callback);

    void cancel();
}
