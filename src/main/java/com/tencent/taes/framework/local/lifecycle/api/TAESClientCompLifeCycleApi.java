/*
 * Interface for a component lifecycle: stage codes and a Bundle go in through notifyCycle, and
 * outcomes come back through the registered CallBack.
 */
package com.tencent.taes.framework.local.lifecycle.api;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

@Keep
public interface TAESClientCompLifeCycleApi {
    // 生命周期
    int CYCLE_CREATE = 1;
    int CYCLE_INIT = 2;
    int CYCLE_READY = 3;
    int CYCLE_DESTROY = 4;
    int CM_READYED = 5;

    void setContext(Context context);
    /**
     * state is expected to be one of the stage constants above.
     */
    void notifyCycle(int state, Bundle transfer);
    void setCallBack(CallBack callBack);

    @Keep
    interface CallBack {
        // 回调状态
        int RESULT_FAILED = -1;
        int RESULT_SUCCESS = 0;
        // 返回状态
        int CREATED = 1;
        int INITED = 2;
        int READYED = 3;
        int DESTROYED = 4;
        int SERVER_INACTIVE = 1000;

        void onCallBack(int state, int result, String data);
    }
}
