/*
 * Implements the remote trace-report service by forwarding each binder call to the TraceRecorder
 * singleton, and starts recording on its own after loading the framework APIs it needs. The
 * constructor issues four loadApi requests. Each load callback hands its API to the recorder, and
 * the account API is kept locally as well. A pool task then waits on a latch and calls
 * startTraceReport. The account info given to the recorder is read from the account API each time
 * it is asked for, so it tracks the current account.
 */
package com.tencent.taes.tracereport.server;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESLoadListener;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.infodispatcher.IInfoDispatchApi;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.push.IPushApi;
import com.tencent.taes.remote.api.tracereport.ITraceReportService;
import com.tencent.taes.tracereport.TraceLog;
import com.tencent.taes.tracereport.trace.TraceRecorder;
import com.tencent.taes.tracereport.trace.AccountInfoProvider;
import com.tencent.taes.util.ThreadPool;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the location, account, info dispatcher and push APIs and starts trace
 * reporting once location, account and push are loaded or after a 10 second timeout.
 */
public class TraceReportBinder extends ITraceReportService.Stub {

    /**
     * Null until the Account API has loaded. Until then, the provider below returns null for every
     * string and -1 for the nonce.
     */
    private IAccountApi mAccountManager;

    /**
     * Each getter queries the account API on every call rather than caching the result, so a login
     * change shows up on the next call.
     */
    private AccountInfoProvider mNormalAccountInfo = new AccountInfoProvider() {
        @Override
        public String getWeCarId() {
            if (mAccountManager != null) {
                WeCarAccount account = mAccountManager.getWeCarAccount();
                if (account != null) {
                    return account.getWeCarId();
                }
            }
            return null;
        }

        @Override
        public String getWxUserId() {
            if (mAccountManager != null) {
                WeCarAccount account = mAccountManager.getWeCarAccount();
                if (account != null) {
                    TxAccount txAccount = account.getWxAccount();
                    if (txAccount != null) {
                        return txAccount.getUserId();
                    }
                }
            }
            return null;
        }

        @Override
        public String getChannel() {
            if (mAccountManager != null) {
                WeCarAccount account = mAccountManager.getWeCarAccount();
                if (account != null) {
                    return account.getChannel();
                }
            }
            return null;
        }

        @Override
        public long getNonce() {
            if (mAccountManager != null) {
                return mAccountManager.getNonce();
            }
            return -1;
        }
    };

    public TraceReportBinder() {
        // Only the Location, Account and Push callbacks count this down; InfoDispatcher does not,
        // so it never holds up the start. A failed load does not count down either, so any failure
        // means waiting the full timeout.
        final CountDownLatch latch = new CountDownLatch(3);

        //location模块
        TAESFrameworkManager.getInstance().loadApi("Location", ILocationApi.class, null, new TAESLoadListener() {
            // A plain helper method rather than a listener override; onSuccess casts the Object it
            // receives and delegates here.
            public void onLocationLoaded(ILocationApi api) throws Exception {
                TraceLog.info("TraceReportBinder", "Location onSuccess");
                setLocationManager(api);
                latch.countDown();
            }

            @Override
            public void onSuccess(Object api) throws Exception {
                onLocationLoaded((ILocationApi) api);
            }

            @Override
            public void onFail(int code, String msg) {
                TraceLog.error("TraceReportBinder", "Location onFail:" + msg);

            }
        });
        //account模块
        TAESFrameworkManager.getInstance().loadApi("Account", IAccountApi.class, null, new TAESLoadListener() {
            public void onAccountLoaded(IAccountApi api) throws Exception {
                TraceLog.info("TraceReportBinder", "ACCOUNT onSuccess");
                setAccountManager(api);
                latch.countDown();
            }

            @Override
            public void onSuccess(Object api) throws Exception {
                onAccountLoaded((IAccountApi) api);
            }

            @Override
            public void onFail(int code, String msg) {
                TraceLog.error("TraceReportBinder", "Account onFail:" + msg);

            }
        });

        //info模块
        TAESFrameworkManager.getInstance().loadApi("InfoDispatcher", IInfoDispatchApi.class, null, new TAESLoadListener() {
            // No countDown here, because InfoDispatcher is not one of the three loads the latch
            // waits for.
            public void onInfoDispatchLoaded(IInfoDispatchApi api) throws Exception {
                TraceLog.info("TraceReportBinder", "INFO_DISPATCHER onSuccess");
                setInfoDispatchManager(api);
            }

            @Override
            public void onSuccess(Object api) throws Exception {
                onInfoDispatchLoaded((IInfoDispatchApi) api);
            }

            @Override
            public void onFail(int code, String msg) {
                TraceLog.error("TraceReportBinder", "InfoDispatch onFail:" + msg);

            }
        });

        //push模块
        TAESFrameworkManager.getInstance().loadApi("Push", IPushApi.class, null, new TAESLoadListener() {
            public void onPushLoaded(IPushApi iTAESApi) throws Exception {
                TraceLog.info("TraceReportBinder", "PUSH onSuccess");
                setPushManager(iTAESApi);
                latch.countDown();
            }

            @Override
            public void onSuccess(Object api) throws Exception {
                onPushLoaded((IPushApi) api);
            }

            @Override
            public void onFail(int code, String msg) {
                TraceLog.error("TraceReportBinder", "Push onFail:" + msg);

            }
        });
        // The wait runs on a pool thread so the constructor does not block. The boolean from await
        // is ignored, so startTraceReport runs whether all three loads arrived or 10 seconds
        // elapsed. An interruption is caught here, and the start is then skipped.
        ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await(10, TimeUnit.SECONDS);
                    startTraceReport();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called by the Account load callback; it replaces the instance the provider reads.
     */
    public void setAccountManager(IAccountApi accountManager) {
        mAccountManager = accountManager;
    }

    public void setContext(Context context) {
        TraceRecorder.getInstance().setContext(context);
    }

    /**
     * A null string clears the mock destination by passing null. Invalid JSON is logged, and the
     * recorder is not called.
     */
    @Override
    public void setCustomDestInfo(String jsonStr) throws RemoteException {
        if (jsonStr == null) {
            TraceRecorder.getInstance().setMockDestInfo((JSONObject) null);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            TraceRecorder.getInstance().setMockDestInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            TraceLog.error("TraceReportBinder", "setCustomDestInfo JSONException");
        }
    }

    @Override
    public void setCustomTracePoint(LocationBean locationBean) throws RemoteException {
        // A custom point goes into the same onLocation path the recorder uses for locations.
        TraceRecorder.getInstance().onLocation(locationBean);

    }

    @Override
    public void setExtData(String jsonStr) throws RemoteException {
        // Unlike setCustomDestInfo, null here is ignored rather than clearing anything. Valid JSON
        // is merged into the existing ext data.
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            TraceRecorder.getInstance().mergeExtData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            TraceLog.error("TraceReportBinder", "setExtData JSONException");
        }
    }

    public void setInfoDispatchManager(IInfoDispatchApi manager) {
        TraceRecorder.getInstance().setInfoDispatchApi(manager);
    }

    public void setLocationManager(ILocationApi manager) {
        TraceRecorder.getInstance().setLocationApi(manager);
    }


    public void setPushManager(IPushApi manager) {
        TraceRecorder.getInstance().setPushApi(manager);
    }

    @Override
    public void setUseCustomTrace(boolean useCustomTrace) throws RemoteException {
        TraceRecorder.getInstance().setUseMockTrace(useCustomTrace);
    }

    @Override
    public void startTraceReport() throws RemoteException {
        TraceLog.info("TraceReportBinder", "startTraceReport");
        TraceRecorder.getInstance().init(mNormalAccountInfo);
        TraceRecorder.getInstance().start();
    }

    @Override
    public void stopTraceReport() throws RemoteException {
        TraceLog.info("TraceReportBinder", "stopTraceReport");
        TraceRecorder.getInstance().release();
    }


}
