package com.jallatec.sdk.openapi;

import android.os.Bundle;

/**
 * IHU提供给第三方的调用入口，通过它，第三方可对IHU系统进行控制
 *
 */
public abstract class JallaTecApiClient {

    /**
     * APIClient初始化成功或失败后的回调
     */
    public interface Callback {

        /**
         * 调用此回调时表示API可以使用了
         * @param isSuccess 初始化是否成功
         */
        void onAPIReady(boolean isSuccess);
    }

    /**
     * 连接状态的回调，在连接建立或中断时执行对应回调
     * {@link ConnectionCallbacks#onConnected(Bundle)} 或 {@link ConnectionCallbacks#onConnectionSuspended(int)}
     * @deprecated 请使用 {@link Callback}
     */
    @Deprecated
    public interface ConnectionCallbacks {
        /**
         * Called when the connection is established. The Bundle may carry connection details; no
         * contents are defined here.
         */
        void onConnected(Bundle bundle);
        /**
         * Called when the connection is interrupted. cause is expected to be
         * CAUSE_SERVICE_DISCONNECTED or CAUSE_NETWORK_LOST.
         */
        void onConnectionSuspended(final int cause);
    }

    /**
     * 服务断开引起的连接丢失
     */
    @Deprecated
    public static final int CAUSE_SERVICE_DISCONNECTED = 1;

    /**
     * 网络断开
     */
    @Deprecated
    public static final int CAUSE_NETWORK_LOST = 2;
}
