/*
 * Decides which client holds the visual UI focus, granting (101) or rejecting (102) each request
 * and storing the result in mResponse. handleRequest grants outright when nothing is held
 * (currentType 0); otherwise handleJudging compares the request type with the held type. Types 1
 * and 3 send interrupt callback 302 to every waiting request and take over, unless a VOIP holder
 * (type 3) is current. Type 2 is granted straight away only when the request list is empty. In the
 * remaining cases checkClientRequestList lets the newcomer through only if every queued request
 * has outlived its validity window; getPolicy and handleNext are inert here.
 */
package com.tencent.taes.policy.impl;

import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.tencent.taes.policy.PolicyLog;
import com.tencent.taes.policy.server.AbsPolicyService;
import com.tencent.taes.remote.api.policy.bean.GuiConstants;
import com.tencent.taes.remote.api.policy.listener.IPolicyListener;

/**
 * 用于视觉层客户端管理优先级
 */
public class GuiPolicyService extends AbsPolicyService {

    private static final String TAG = "GuiPolicyService";

    /**
     * Validity window used when the holder is not VOIP: 5 * 60 * 1000 = 300000 ms, compared
     * against elapsedRealtime differences.
     */
    private static final long MSG_VALID_TIME = 5 * 60 * 1000;
    /**
     * 45 * 60 * 1000 = 2700000 ms, chosen only while currentType is 3.
     */
    private static final long VOIP_VALID_TIME = 45 * 60 * 1000;//当前UI占用的是VOIP时的请求有效期

    /**
     * 校验client请求时间是否有效
     */
    private void checkClientRequestList(String appname, int type, @NonNull IPolicyListener requestListener,
                                        String callerDebugInfo) {
        // The window depends on the current holder, not on the requester: a type 2 request made
        // while type 3 holds uses the 45-minute window.
        long ValidTime = currentType == 3
                ? VOIP_VALID_TIME
                : MSG_VALID_TIME;
        int size = mClientRequestList.size();
        int invalid = 0;
        // Counts expired entries; elapsedRealtime is a monotonic clock since boot, so wall-clock
        // changes do not alter an entry's age. Example: with the 5-minute window, an entry stamped
        // at 1000 ms counts as expired once now exceeds 301000 ms.
        for (int i = 0; i < size; i++) {
            ClientRequest request = mClientRequestList.get(i);
            long now = SystemClock.elapsedRealtime();
            if (now - request.timestamp > ValidTime) {
                PolicyLog.warn(TAG, "expired client：type= " + request.type + ", appName= " + request.appName);
                invalid++;
            }
        }

        // Grants only when every entry has expired; an empty list gives 0 == 0 and is therefore
        // granted too, which is how a type 1 or 3 request against a VOIP holder with no queue gets
        // through. The expired entries are dropped without any 302 callback.
        if (invalid == size) {
            mResponse.setRet(101);
            mClientRequestList.clear();//清除已有的request队列
            handleRequestTask(appname, type, 101, mTaskId, requestListener,
                    callerDebugInfo);
        } else {
            mResponse.setRet(102);
        }
    }

    /**
     * Resets the current task id, type, client and debug info to 0 or empty, the "nothing held"
     * state that handleRequest detects through currentType == 0.
     */
    private void clearCurrentFlags() {
        super.updateCurrentTask(0, 0, "", "");
    }

    private void handleJudging(String appName, int type, @NonNull IPolicyListener requestListener,
                               String callerDebugInfo) {
        PolicyLog.debug(TAG, "handleJudging, type= " + type + ", appName= " + appName);
        // Only types 1, 2 and 3 have a branch here; handleRequest screens types with
        // checkTypeInvalid before this is reached.
        switch (type) {
            case 1:   //高优先级
            case 3: { //VOIP业务优先级
                if (currentType == 3) {
                    PolicyLog.warn(TAG, "current type is voip");
                    checkClientRequestList(appName, type, requestListener, callerDebugInfo);
                } else {
                    mResponse.setRet(101);
                    // Holds the list lock for the whole interrupt-and-clear sequence; each waiter
                    // gets callback 302 with the new requester's type before the list is emptied
                    // and the newcomer recorded.
                    synchronized (mClientRequestList) {
                        printClientRequestList();
                        //中断现在所有在等的ui申请，典型情况就是中断普通业务的申请
                        for (ClientRequest request : mClientRequestList) {
                            handleCallback(302, request.taskId,
                                    request.type, type, request.callerDebugInfo);
                        }
                        mClientRequestList.clear();//清除所有client申请
                    }
                    handleRequestTask(appName, type, 101, mTaskId, requestListener,
                            callerDebugInfo);
                }

                break;
            }
            case 2: { //普通业务优先级
                synchronized (mClientRequestList) {
                    // A non-empty list means someone is queued or holding, so the normal request
                    // succeeds only if all of them are stale. For example, two entries aged 2 and
                    // 7 minutes under the 5-minute window give invalid 1 of size 2, so the result
                    // is 102.
                    if (mClientRequestList.size() > 0) {
                        checkClientRequestList(appName, type, requestListener, callerDebugInfo);
                    } else {
                        mResponse.setRet(101);
                        handleRequestTask(appName, type, 101, mTaskId,
                                requestListener, callerDebugInfo);
                    }
                }
                break;
            }
        }
    }

    /**
     * unused
     */
    @Deprecated
    @Override
    protected void handleNext() {

    }

    @Override
    protected void handleCallback(int policy, int taskId, int ret, int type, String callerDebugInfo) {
        // Only the interrupt policy 302 leads to a listener notification; any other policy value,
        // including grant 301, is ignored here.
        if (policy == 302) {
            PolicyLog.debug(TAG, "handleCallback: Notify tid=" + taskId
                    + ", client: " + mClientNameArray.get(taskId)
                    + ", policy: " + valToStr(policy)
                    + ", type: " + valToStr(ret)
                    + ", callerDebugInfo: " + callerDebugInfo);
            notifyListener(taskId, policy, type);
        }
    }

    /**
     * 绕过 PolicyTable.lookup
     */
    @Deprecated
    @Override
    protected int[] getPolicy(int newType, int oldType) {
        // Returns null instead of a table entry; GUI decisions are made in handleJudging and
        // checkClientRequestList.
        return null;
    }

    @Override
    public void handleRequest(String appname, int type, IPolicyListener requestListener,
                              String callerDebugInfo) {
        PolicyLog.debug(TAG, "handleRequest: " + appname
                + ", currentType: " + valToStr(currentType)
                + ", type: " + valToStr(type)
                + ", callerDebugInfo: " + callerDebugInfo);

        // checkTypeInvalid returns true for a bad type, so the true branch is the rejection.
        if (checkTypeInvalid(type)) {
            mResponse.setRet(102);
        } else {
            // Nothing is held, so the request is granted at once: the requester becomes the holder
            // and is queued under the current mTaskId.
            if (currentType == 0) {
                mResponse.setRet(101);
                updateCurrentTask(mTaskId, type, appname, callerDebugInfo);
                addTask(appname, type, mTaskId, requestListener, callerDebugInfo);
            } else {
                handleJudging(appname, type, requestListener, callerDebugInfo);
            }
        }
    }

    @Override
    protected void handleRequestTask(String appname, int type, int ret, int taskId,
                                     IPolicyListener requestListener, String callerDebugInfo) {
        // Only 101 changes state, by recording the requester as holder and adding its task; 102
        // only logs who holds the focus, and any other value does nothing.
        switch (ret) {
            case 101: { //请求被允许
                updateCurrentTask(taskId, type, appname, callerDebugInfo);
                addTask(appname, type, taskId, requestListener, callerDebugInfo);
                break;
            }
            case 102: { //请求被拒绝
                PolicyLog.warn(TAG, "handleRequestTask: REQUEST_REJECT, requester: " + appname
                        + ", type: " + valToStr(type)
                        + ", current ui focus holder: " + currentClient
                        + ", currentTaskId: " + currentTaskId
                        + ", currentType: " + valToStr(currentType)
                        + ", currentTaskCallerDebugInfo: " + currentTaskCallerDebugInfo);
                break;
            }
        }
    }

    @Override
    protected String valToStr(int code) {
        // Unlisted codes print as their number; 1 and 2 print as FROM_USER and FROM_SYSTEM.
        String retStr = String.valueOf(code);
        switch (code) {
            case 301:
                retStr = "GUI_CB_GRANT";
                break;
            case 302:
                retStr = "GUI_CB_INTERRUPT";
                break;
            case 101:
                retStr = "GUI_REQ_GRANT";
                break;
            case 102:
                retStr = "GUI_REQ_REJ";
                break;
            case 1:
                retStr = "FROM_USER";
                break;
            case 2:
                retStr = "FROM_SYSTEM";
                break;
        }
        return retStr;
    }

    @Deprecated
    @Override
    protected int getRequestErrorCode() {
        return -1;
    }

    /**
     * @return true 不合法
     */
    @Override
    protected boolean checkTypeInvalid(int type) {
        boolean valid = GuiConstants.isTypeValid(type);
        PolicyLog.debug(TAG, "checkTypeInvalid, type= " + type + ", valid= " + valid);
        return !valid;
    }

    /**
     * log print
     */
    private void printClientRequestList() {

        PolicyLog.debug(TAG, "-------------------------------");
        PolicyLog.debug(TAG, "mClientRequestList, size= " + mClientRequestList.size());
        for (int i = 0; i < mClientRequestList.size(); i++) {
            PolicyLog.debug(TAG, mClientRequestList.get(i).toString());
        }
        PolicyLog.debug(TAG, "-------------------------------");
    }

    @Override
    public String dumpState() throws RemoteException {
        // Snapshot of the holder id, the type name and the client, used for diagnostics.
        String currentTaskStr = "GuiPolicy state: ["
                + " currentTaskId=" + currentTaskId
                + ", "
                + " currentType=" + valToStr(currentType)
                + ", "
                + " currentClient=" + currentClient
                + ", "
                + "]";
        return currentTaskStr;
    }

    /**
     * 来自客户端主动的停止
     *
     * @param taskId taskid
     */
    @Override
    public synchronized void stopJudge(int taskId) {
        // The base class handles the stop first, so the size checked below reflects its changes;
        // while entries remain, currentType stays non-zero and later requests still go through
        // handleJudging.
        super.stopJudge(taskId);
        synchronized (mClientRequestList) { // clearCurrentFlags是在列表为空的时候才清理
            if (mClientRequestList.size() <= 0) {
                PolicyLog.debug(TAG, "stopJudge, clearCurrentFlags");
                clearCurrentFlags();
            }
        }
    }
}
