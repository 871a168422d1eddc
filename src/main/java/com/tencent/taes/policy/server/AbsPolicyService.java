/*
 * Base class for a binder policy service that tracks client judge requests by task id and pushes
 * policy changes to each client's listener. requestJudge draws a fresh id, stores it in mResponse
 * and mTaskId, and delegates to the subclass's handleRequest. addTask records a task: the id keys
 * parallel maps of client name, listener wrapper and request entry. notifyListener delivers a
 * policy only when it differs from the last one sent to that task. stopJudge clears all per-task
 * state and is reached from a client call, from a failed notification, or from the death of the
 * client's listener binder.
 */
package com.tencent.taes.policy.server;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.tencent.taes.policy.PolicyLog;
import com.tencent.taes.policy.impl.ClientRequest;
import com.tencent.taes.policy.impl.TaskIdGenerator;
import com.tencent.taes.remote.api.policy.IPolicyService;
import com.tencent.taes.remote.api.policy.bean.Response;
import com.tencent.taes.remote.api.policy.listener.IPolicyListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 基础策略服务类
 */
public abstract class AbsPolicyService extends IPolicyService.Stub {
    private final static String TAG = "AbsPolicyService";
    private final static boolean DEBUG = true;

    /**
     * Pending request entries, guarded by their own monitor as well as by the instance lock;
     * addTask keeps them to one entry by overwriting index 0 once the list is non-empty.
     */
    protected final List<ClientRequest> mClientRequestList = new ArrayList<>();
    /**
     * Id of the request being handled, copied from mResponse in requestJudge; handleRequest
     * receives no id, so subclass code can read it only from here or from mResponse.
     */
    protected int mTaskId = 1;
    /**
     * Volatile so readers outside the instance lock see the task last set by updateCurrentTask.
     */
    protected volatile int currentTaskId;
    protected int currentType = 0;
    /**
     * Client name per task id; addTask fills it, stopJudge clears it, and the three-argument
     * updateCurrentTask reads it, getting null for an id never added.
     */
    protected SparseArray<String> mClientNameArray = new SparseArray<>();
    protected String currentClient;
    protected String currentTaskCallerDebugInfo;
    protected List<Integer> mClientTaskIds = new ArrayList<>();
    /**
     * Listener wrapper per task id; the wrapper also holds the last policy sent and the death link
     * that triggers stopJudge.
     */
    protected SparseArray<ListenerWrapper> mClientListenerArray = new SparseArray<>();
    protected Response mResponse;

    protected abstract void handleNext();

    protected abstract void handleRequest(String clientName, int type,
        final IPolicyListener listener,
        String callerDebugInfo);

    protected abstract String valToStr(int type);

    protected abstract int getRequestErrorCode();

    public void onCreate() {

    }

    public void onDestroy() {

    }

    @Override
    public synchronized Response requestJudge(String caller, int type,
        @NonNull IPolicyListener listener, String callerTraceId) {
        long start = SystemClock.elapsedRealtime();
        // The response is created and stored before handleRequest runs, so the subclass sees the
        // same object that is returned; the instance lock keeps mResponse and mTaskId tied to one
        // request at a time.
        mResponse = newResponse();
        mTaskId = mResponse.getTaskId();
        PolicyLog.d(TAG, "RequestJudge: " + caller + ", tid=" + mTaskId
            + ", type=" + valToStr(type)
            + ", ctid=" + currentTaskId
            + ", curPkg=" + currentClient
            + ", callerDebugInfo=" + callerTraceId);
        handleRequest(caller, type, listener, callerTraceId);
        long now = SystemClock.elapsedRealtime();
        PolicyLog.d(TAG, "[TSPerf] request type:" + type + " id:" + mTaskId + " cost ~ " + (now
            - start));
        return mResponse;
    }

    protected abstract boolean checkTypeInvalid(int type);

    /**
     * Registers the task in the id list and both maps, then records the request with an
     * elapsedRealtime timestamp; building the wrapper here links the listener's binder to death
     * before any notification can go out.
     */
    protected void addTask(String packageName, int type, int taskId,
        @NonNull IPolicyListener listener, String callerTraceId) {
        PolicyLog.d(TAG, "addTask: " + packageName + ", type: " + valToStr(type)
            + ", tid: " + taskId);
        mClientTaskIds.add(taskId);
        mClientNameArray.put(taskId, packageName);
        mClientListenerArray.put(taskId, new ListenerWrapper(taskId, type, listener));

        long timeStamp = SystemClock.elapsedRealtime();
        synchronized (mClientRequestList) {
            // Adds only when the list is empty; otherwise the single entry is replaced, so a new
            // task's request supersedes the previous one here.
            if (mClientRequestList.size() == 0) {
                mClientRequestList
                    .add(new ClientRequest(taskId, type, packageName, callerTraceId, timeStamp));
            } else {
                mClientRequestList
                    .set(0, new ClientRequest(taskId, type, packageName, callerTraceId, timeStamp));
            }
        }
    }

    protected abstract void handleCallback(int taskId, int policy, int type, int previousType,
        String packageName);

    protected ListenerWrapper getWrap(int taskId) {
        return mClientListenerArray.get(taskId);
    }

    /**
     * Sends a policy to the task's listener once per change: lastPolicy starts at -1, so a first
     * policy of 2 is delivered and stored, and a repeat of 2 is dropped. A missing wrapper or an
     * exception from onNotify ends in stopJudge for that task.
     */
    protected void notifyListener(int taskId, int policy, int curType) {
        try {
            ListenerWrapper wrapper = mClientListenerArray.get(taskId);
            // When isSamePolicy reports a match, skipNext (true on a new wrapper) swallows exactly
            // one such call; the base isSamePolicy always returns false, so only subclasses reach
            // the skip.
            if (!isSamePolicy(wrapper.type, policy, wrapper.lastPolicy)) {
            } else {
                if (wrapper.skipNext) {
                    wrapper.skipNext = false;
                    return;
                }
            }
            PolicyLog
                .d(TAG, "Notify tid=" + taskId + ", client: " + mClientNameArray.get(taskId)
                    + ", policy: " + valToStr(policy)
                    + " lastPolicy: " + valToStr(wrapper.lastPolicy) + ", curType: " + curType);
            if (wrapper.lastPolicy != policy) {
                wrapper.skipNext = false;
                wrapper.listener.onNotify(taskId, policy, curType);
                wrapper.lastPolicy = policy;
            }

        } catch (Exception e) {
            stopJudge(taskId);
            PolicyLog.d(TAG, "Notify failed: " + e.getMessage());
        }
    }

    protected boolean isSamePolicy(int type, int policyCurrent, int policyLast) {
        return false;
    }

    protected abstract void handleRequestTask(String client, int taskId, int type, int policyCurr,
        IPolicyListener listener, String callerTraceId);

    protected abstract int[] getPolicy(int id, int type);

    /**
     * Unlinks the death recipient before dropping the wrapper, so the client's later death no
     * longer calls stopJudge for this task.
     */
    protected void removeWrapperSafely(int tid) {
        ListenerWrapper wrapper = mClientListenerArray.get(tid);
        if (wrapper != null) {
            wrapper.release();
        }
        mClientListenerArray.remove(tid);
    }

    /**
     * Removes through the iterator, the only way to drop elements mid-iteration without
     * ConcurrentModificationException; every entry with the id goes.
     */
    protected void removeClientRequest(int tid) {
        synchronized (mClientRequestList) {
            for (Iterator<ClientRequest> iter = mClientRequestList.iterator(); iter.hasNext(); ) {
                ClientRequest cr = iter.next();
                if (cr.taskId == tid) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Matches on client name and type together; packageName must be non-null because equals is
     * called on it.
     */
    private boolean containsSameClientRequest(String packageName, int type) {
        synchronized (mClientRequestList) {
            for (Iterator<ClientRequest> iter = mClientRequestList.iterator(); iter.hasNext(); ) {
                ClientRequest cr = iter.next();
                if (packageName.equals(cr.clientName) && type == cr.type) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Links the listener's binder to a ClientDeathRecipient for the task on construction and
     * unlinks it in release; release leaves the fields set when asBinder returns null.
     */
    protected class ListenerWrapper {

        ClientDeathRecipient deathRecipient;
        IPolicyListener listener;
        int lastPolicy;
        public int type;
        boolean skipNext = true;

        ListenerWrapper(int tid, int type, IPolicyListener l) {
            listener = l;
            this.type = -1;
            lastPolicy = -1;
            // linkToDeath throws RemoteException if the client process is already gone; that is
            // only logged, and the wrapper stays with no death link.
            try {
                IBinder token = l.asBinder();
                if (token != null) {
                    deathRecipient = new ClientDeathRecipient(tid, type);
                    token.linkToDeath(deathRecipient, 0);
                }
            } catch (RemoteException e) {
                PolicyLog.d(TAG, "Client died, why? " + e.getMessage());
            }
        }

        void release() {
            IBinder token = listener.asBinder();
            if (token != null) {
                token.unlinkToDeath(deathRecipient, 0);
                deathRecipient = null;
                listener = null;
            }
        }

        @Override
        public String toString() {
            return "IPolicyListenerWrapper{" +
                "listener=" + listener +
                ", lastCallbackType=" + valToStr(lastPolicy) +
                '}';
        }
    }

    protected void updateCurrentTask(int taskId, int type,
        String callerDebugInfo) {
        updateCurrentTask(taskId, type, mClientNameArray.get(taskId), callerDebugInfo);
    }

    /**
     * Synchronized so the four current-task fields change together relative to the other locked
     * methods.
     */
    protected synchronized void updateCurrentTask(int taskId, int type,
        String client, String callerDebugInfo) {
        currentTaskId = taskId;
        currentType = type;
        currentClient = client;
        currentTaskCallerDebugInfo = callerDebugInfo;
        PolicyLog.d(TAG, "updateCurrentTask, currentType: " + currentType
            + ", currentTaskId: " + currentTaskId + ", currentClient: " + currentClient);
    }

    private Response newResponse() {
        Response response = new Response();
        int taskid = TaskIdGenerator.nextId();
        response.setTaskId(taskid);
        return response;
    }

    @Override
    public synchronized void stopJudge(int tid) {
        try {
            long start = SystemClock.elapsedRealtime();
            PolicyLog.d(TAG, "stopJudge: " + mClientNameArray.get(tid)
                + ", tid: " + tid
                + ", curTid: " + currentTaskId
                + ", curType: " + valToStr(currentType));
            removeWrapperSafely(tid);
            // Boxing selects List.remove(Object); remove(int) would treat the id as an index.
            mClientTaskIds.remove(Integer.valueOf(tid));
            removeClientRequest(tid);
            mClientNameArray.remove(tid);
            long now = SystemClock.elapsedRealtime();
            PolicyLog.d(TAG, "[TSPerf] stop id:" + tid + " cost ~ " + (now - start));
        } catch (Exception e) {
            PolicyLog.d(TAG, "stopJudge failed: " + e.getMessage());
        }
    }

    /**
     * Keeps the task id and type the wrapper was linked with; on the client's death it calls
     * stopJudge for that id, so its state is released without the client calling stopJudge.
     */
    private class ClientDeathRecipient implements IBinder.DeathRecipient {

        private int taskId;
        private int type;

        ClientDeathRecipient(int taskId, int type) {
            this.taskId = taskId;
            this.type = type;
        }

        @Override
        public void binderDied() {
            PolicyLog.d(TAG, "Client Died! Info: tid=" + taskId + " type=" + type);
            stopJudge(taskId);
        }
    }
}
