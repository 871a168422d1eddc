/*
 * Client-side proxy for a remote policy service. It wraps a binder as an IPolicyService stub and
 * forwards dump, judge and stop requests to it, re-wrapping the stub on reconnect. Each forwarding
 * call does nothing while no stub exists. A RemoteException is printed and becomes a null result
 * or is dropped. Judge requests carry a tag that combines the node id with the direct caller's
 * file and line.
 */
package com.tencent.taes.remote.impl.policy;

import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.remote.api.policy.IGUIPolicyApi;
import com.tencent.taes.remote.api.policy.IPolicyService;
import com.tencent.taes.remote.api.policy.bean.Response;
import com.tencent.taes.remote.api.policy.listener.PolicyCallback;
import com.tencent.taes.remote.impl.BaseRemoteApi;

public class GUIPolicyRemoteApi extends BaseRemoteApi implements IGUIPolicyApi {

    private static final String TAG = "PolicyRemoteApi";
    private IPolicyService mPolicyService;

    /**
     * Only the first binder becomes the service stub; both go to the base class.
     */
    private GUIPolicyRemoteApi(IBinder binder, IBinder binder1) {
        super(binder, binder1);
        mPolicyService = IPolicyService.Stub.asInterface(binder);
    }

    @Override
    public void binderConnect(IBinder binder) {
        TaesLog2.log(TAG, "reBindBinder  binder:" + binder);
        // The stub is replaced before the base class handles the reconnect, so calls made from
        // then on reach the new binder.
        mPolicyService = IPolicyService.Stub.asInterface(binder);
        super.binderConnect(binder);
    }

    @Override
    public void binderDisConnect() {
        super.binderDisConnect();
    }

    @Override
    public String dumpState() {
        try {
            if (mPolicyService != null) {
                return mPolicyService.dumpState();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Response requestJudge(String uuid, int processName, @NonNull PolicyCallback policyCallback, String nodeId) {
        Response result = null;
        try {
            if (mPolicyService != null) {
                // In a fresh Throwable's trace, index 0 is requestJudge itself and index 1 is the
                // method that called it, so the tag records the caller's location.
                String tag = build(nodeId, new Throwable().getStackTrace()[1]);
                result = mPolicyService.requestJudge(uuid, processName, policyCallback.getInnerListener(), tag);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Null here means either no stub was set or the remote call threw.
        return result;
    }

    @Override
    public void stopJudge(int uuid) {
        try {
            if (mPolicyService != null) {
                mPolicyService.stopJudge(uuid);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        return new Pair<>("Policy", "com.tencent.taes.policy.impl.GuiPolicyService");
    }


    // Formats the tag together with the caller's source location, e.g. "[tag](File.java:12):"
    private static String build(String tag, StackTraceElement elem) {
        StringBuilder caller = new StringBuilder();
        caller.append("[").append(tag).append("]");
        if (elem.isNativeMethod()) {
            caller.append("(Native Method)");
        } else {
            String fName = elem.getFileName();
            if (fName == null) {
                caller.append("(Unknown Source)");
            } else {
                int lineNum = elem.getLineNumber();
                caller.append('(');
                caller.append(fName);
                // getLineNumber is negative when unknown, so the number is left out, giving for
                // example "[n1](Foo.java):".
                if (lineNum >= 0) {
                    caller.append(':');
                    caller.append(lineNum);
                }
                // Only this branch ends with a colon; the native and unknown-source forms have
                // none.
                caller.append("):");
            }
        }
        return caller.toString();
    }
}
