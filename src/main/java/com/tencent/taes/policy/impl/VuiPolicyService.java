/*
 * Arbitrates audio and voice focus among clients through a table lookup: getPolicy(newType,
 * oldType) returns an array whose element 0 is used as the request result (such as 1001 grant,
 * 1004 wait, 1005 reject) and element 1 as the callback sent to another client (such as 3000
 * grant, 3001 mix, 3003 wait, 3004 interrupt, 3002 ignore). handleJudging looks up the newcomer
 * against the current holder and, unless it is rejected, sends each queued client its own callback
 * before handleRequestTask records or queues the newcomer. A voice-assistant recording (type 100)
 * is tracked separately: while it is active, requests with a type above 100 are judged as if type
 * 100 held the focus. When a task stops, handleNext grants the head of the queue and re-judges the
 * others.
 */
package com.tencent.taes.policy.impl;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tencent.taes.policy.server.AbsPolicyService;
import com.tencent.taes.remote.api.policy.bean.VuiConstants;
import com.tencent.taes.remote.api.policy.listener.IPolicyListener;

/**
 * 用于语音层
 * 语音层VUI 管理优先级
 */
@Deprecated
public class VuiPolicyService extends AbsPolicyService {
    private static final String TAG = "VuiPolicyService";
    //debug开关
    private static final boolean DEBUG = true;
    
    /**
     * Set when a type 100 task becomes current and cleared when that task is stopped; while it is
     * true, requests with a type above 100 are judged against type 100.
     */
    private boolean currentAssistantRecordActive = false;
    /**
     * Task id of the active recording, compared in stopJudge and reset to 0 when that recording
     * stops.
     */
    private int currentAssistantRecordTaskId;
    
    @Override
    protected String valToStr(int code) {
        // Names for types and results used in logs; for example 3004 prints CB_INT, and an
        // unlisted value such as 40 prints "40".
        String ret;
        switch (code) {
            case -1:
                ret = "CB_UNDEF";
                break;
            case 0:
                ret = "UNDEF";
                break;
            case 90:
                ret = "TX_TTS";
                break;
            case 100:
                ret = "TX_VR";
                break;
            case 10:
                ret = "TX_PHONE";
                break;
            case 60:
                ret = "TX_NAVI_L1";
                break;
            case 50:
                ret = "TX_NAVI_L2";
                break;
            case 101:
                ret = "TX_VR_DUPLEX";
                break;
            case 20:
                ret = "TX_VR_TTS";
                break;
            case 110:
                ret = "TX_MEDIA";
                break;
            case 30:
                ret = "TX_IM_TTS";
                break;
            case 80:
                ret = "TX_NOTIFICATION";
                break;
            case 3000:
                ret = "CB_GRANT";
                break;
            case 3001:
                ret = "CB_MIX";
                break;
            case 3002:
                ret = "CB_IGNORE";
                break;
            case 3003:
                ret = "CB_M_WAIT";
                break;
            case 3004:
                ret = "CB_INT";
                break;
            case 1001:
                ret = "REQ_GRANT";
                break;
            case 1004:
                ret = "REQ_WAIT";
                break;
            case 1005:
                ret = "REQ_REJ";
                break;
            case 1000:
                ret = "REQ_ERR";
                break;
            default:
                ret = String.valueOf(code);
        }
        return ret;
    }

    @Override
    protected boolean isSamePolicy(int requestResult, int callbackResult, int requestType) {
        // Treats a granted request (1001) and a grant callback (3000) as the same decision
        // whatever the request type; any other pair counts as different.
        return requestResult == 1001
                && callbackResult == 3000;
    }

    @Override
    protected int[] getPolicy(int newType, int oldType) {
        // Callers index the returned array at 0 and 1.
        return PolicyTable.lookup(newType, oldType);
    }

    @Override
    protected int getRequestErrorCode() {
        // 1000 is the code that valToStr prints as REQ_ERR.
        return 1000;
    }

    //判断type是否合法
    @Override
    protected boolean checkTypeInvalid(int audioType) {
        boolean valid = VuiConstants.isTypeValid(audioType);
        return !valid;
    }

    @Override
    public String dumpState() {
        String currentTaskStr = "[" + " currentTaskId=" + currentTaskId
                + ", "
                + " curType=" + valToStr(currentType)
                + ", "
                + " currentClient=" + currentClient + "]";
        return currentTaskStr;
    }

    @Override
    protected void handleCallback(int policy, int taskId, int ret, int type, String callerDebugInfo) {
        // Only a grant (3000) makes the target the current task, passing the callback's ret as its
        // type; mix, wait and interrupt only notify, and ignore (3002) or unknown values send
        // nothing.
        switch (policy) {
            //CB_GRANT = 3000,
            case 3000:
                updateCurrentTask(taskId, ret, callerDebugInfo);
                notifyListener(taskId, policy, type);
                break;
            //CB_MIX = 3001,
            //CB_M_WAIT = 3003,
            case 3001:
            case 3003:
                //CB_INT = 3004,
            case 3004:
                notifyListener(taskId, policy, type);
                break;
            //CB_IGNORE = 3002,
            case 3002:
            default:
                break;
        }
    }

    /**
     * @param packageName  包名
     * @param type         需要的
     * @param taskId       id
     * @param requestListener       原路径，继续回调
     * @param callerDebugInfo debug
     */
    @Override
    protected void handleRequestTask(String packageName, int type, int ret, int taskId,
                                     IPolicyListener requestListener, String callerDebugInfo) {
        // 1004 and 1002 queue the requester without making it current, 1001 also makes it current,
        // 1005 only logs, and any other result neither records nor queues.
        switch (ret) {
            case 1004: {
                if (DEBUG) {
                    Log.w(TAG, "handleRequestTask: REQUEST_WAIT, requester: " + packageName
                            + ", type: " + valToStr(type)
                            + ", current audio focus holder: " + currentClient
                            + ", currentTaskId: " + currentTaskId
                            + ", currentType: " + valToStr(currentType)
                            + ", currentTaskCallerDebugInfo: " + currentTaskCallerDebugInfo);
                }
                addTask(packageName, type, taskId, requestListener, callerDebugInfo);
                break;
            }
            case 1001: {
                updateCurrentTask(taskId, type, packageName, callerDebugInfo);
                addTask(packageName, type, taskId, requestListener, callerDebugInfo);
                break;
            }
            case 1002: {
                addTask(packageName, type, taskId, requestListener, callerDebugInfo);
                break;
            }
            case 1005: {
                Log.e(TAG, "handleRequestTask: REQUEST_REJECT, requester: " + packageName
                        + ", type: " + valToStr(type)
                        + ", current audio focus holder: " + currentClient
                        + ", currentTaskId: " + currentTaskId
                        + ", currentType: " + valToStr(currentType)
                        + ", currentTaskCallerDebugInfo: " + currentTaskCallerDebugInfo);
                break;
            }
        }
    }

    @Override
    protected void handleNext() {
        synchronized (mClientRequestList) {
            if (mClientRequestList.size() > 0) {
                // The head of the list is sent a 3000 grant with its own type as both ret and
                // returnType; handleCallback turns that into a current-task update before the loop
                // below compares the other entries with currentType.
                int taskId = mClientRequestList.get(0).taskId;
                int type = mClientRequestList.get(0).type;
                handleCallback(3000,
                        taskId,
                        type,
                        type, //returnType
                        mClientRequestList.get(0).callerDebugInfo);
                // Starts at index 1 so the just-granted head is not judged against itself; each
                // remaining request gets element 1 of the lookup for (holder, request), or of
                // (100, request) when a recording is active and the request type exceeds 100.
                for (int i = 1; i < mClientRequestList.size(); i++) {
                    ClientRequest request = mClientRequestList.get(i);
                    if (currentAssistantRecordActive && request.type > 100) {
                        int newRaste[] = getPolicy(100, request.type);
                        int callbackPolicy = newRaste[1];
                        handleCallback(callbackPolicy,
                                request.taskId,
                                request.type,
                                type, //returnType
                                request.callerDebugInfo);
                    } else {
                        int policy[] = getPolicy(
                                currentType, //当前占用的
                                request.type //请求的
                        );
                        // When the lookup returns null, that request gets no callback.
                        if (null != policy) {
                            int callbackPolicy = policy[1];
                            handleCallback(callbackPolicy,
                                    request.taskId,
                                    request.type,
                                    type, //returnType
                                    request.callerDebugInfo);
                        }
                    }
                }
            } else {
                // An empty list leaves nobody to promote, so the holder fields fall back to 0 and
                // empty strings.
                clearCurrentFlags();
            }
        }
    }

    private void clearCurrentFlags() {
        super.updateCurrentTask(0, 0, "", "");
    }

    /**
     * [核心代码]仲裁 核心
     *
     * @param audioType           type
     * @param packageName         包
     * @param requestListener     cb
     * @param callerDebugInfo     info
     */
    private void handleJudging(String packageName, int audioType, @NonNull IPolicyListener requestListener,
                               String callerDebugInfo) {

        Log.d(TAG, "appName=" + packageName + " type=" + valToStr(audioType)
                + " requests=" + mClientRequestList);
        // The whole decision runs under the list lock, so the holder lookup, the callbacks to
        // queued clients and the queuing of the newcomer happen as one step for other code that
        // locks the list.
        synchronized (mClientRequestList) {
            int policy[];
            //如果语音助手录音中
            if (currentAssistantRecordActive &&
                    audioType > 100) {
                policy = getPolicy(100, audioType);
                if (DEBUG) {
                    Log.d(TAG, "handleJudging: " + packageName
                            + ", type: " + valToStr(audioType)
                            + ", curTid: " + currentTaskId
                            + ", curType: " + valToStr(currentType)
                            + ", curAstRcdAct: " + currentAssistantRecordActive
                            + ", policy: [" + valToStr(policy[0])
                            + ", " + valToStr(policy[1]) + "]");
                }
                // The newcomer's result comes from element 0; handleRequestTask reads it back from
                // mResponse and uses mResponse's task id, whereas the other branch passes mTaskId.
                mResponse.setRet(policy[0]);
                handleRequestTask(packageName, audioType, mResponse.getRet(),
                        mResponse.getTaskId(), requestListener, callerDebugInfo);
            } else {
                //普通优先级
                policy = getPolicy(currentType, audioType);

                if (DEBUG) {
                    Log.d(TAG, "handleJudging: " + packageName
                            + ", type: " + valToStr(audioType)
                            + ", curTid: " + currentTaskId
                            + ", curType: " + valToStr(currentType)
                            + ", policy: [" + valToStr(policy[0]) + ", " + valToStr(policy[1]) + "]");
                }
                mResponse.setRet(policy[0]);
                // REQUEST_REJECT = 1005
                if (mResponse.getRet() != 1005) {
                    // Unless the request is rejected, every queued client receives element 1 of
                    // the lookup made with its own type first and the requester's type second; for
                    // example, an entry whose second element is 3004 interrupts that client.
                    for (ClientRequest request : mClientRequestList) {
                        int policyCopy[] = getPolicy(request.type, audioType);
                        int callbackPolicy = policyCopy[1];
                        handleCallback(callbackPolicy, request.taskId, request.type, audioType,
                                request.callerDebugInfo);
                    }
                }
                // The requester is recorded or queued only after the others have been notified,
                // using mTaskId as its task id.
                handleRequestTask(packageName, audioType, policy[0], mTaskId, requestListener,
                        callerDebugInfo);
            }
        }
    }

    @Override
    public synchronized void stopJudge(int taskId) {
        Log.d(TAG, "Stop judge, tid=" + taskId
                + ", curTid=" + currentTaskId
                + ", astRcdTid=" + currentAssistantRecordTaskId
                + ", astRctActive=" + currentAssistantRecordActive);
        // Stopping the active recording is handled here rather than in the base class: the holder
        // fields reset only if the recording is also the current task, the recording state clears,
        // and the task is removed from the wrapper, id, request and name collections. handleNext
        // then promotes the next queued request.
        if (taskId == currentAssistantRecordTaskId
                && currentAssistantRecordActive) {
            if (taskId == currentTaskId) {
                clearCurrentFlags();
            }
            currentAssistantRecordTaskId = 0;
            currentAssistantRecordActive = false;
            removeWrapperSafely(taskId);
            mClientTaskIds.remove(Integer.valueOf(taskId));
            removeClientRequest(taskId);
            mClientNameArray.remove(taskId);
            handleNext();
        } else {
            // Every other stop, including one for a recording id that is no longer active, goes to
            // the base class.
            super.stopJudge(taskId);
        }
    }

    @Override
    protected synchronized void updateCurrentTask(int taskId, int audioType,
                                                  String packageName, String callerDebugInfo) {
        //语音助手
        if (audioType == 100) {
            // A type 100 task always becomes the recording task, replacing any earlier one.
            currentAssistantRecordTaskId = taskId;
            currentAssistantRecordActive = true;
            //当前类型不是TX_VR_TTS时才更新
            if (currentType != 20) {
                // While TX_VR_TTS (20) holds, the recording is tracked but the holder stays 20, so
                // in stopJudge the recording's id usually differs from currentTaskId and the
                // holder fields are not reset.
                super.updateCurrentTask(taskId, audioType, packageName, callerDebugInfo);
            }
        } else {
            super.updateCurrentTask(taskId, audioType, packageName, callerDebugInfo);
        }
    }

    /**
     * 一个packagename 和一个原路径回调
     *
     * @param packageName 包
     * @param audioType   type，这个type是当前用户请求的type
     * @param cb      res
     * @param callerDebugInfo  debug
     */
    @Override
    public void handleRequest(String packageName, int audioType, IPolicyListener cb,
                              String callerDebugInfo) {
        mResponse.setRet(1001);
    }
}
