/*
 * Forwards data-OTA calls to a remote IDataOtaService proxy that is nulled on disconnect and
 * replaced on connect. Init-status marks made while the proxy is null are queued in a static list;
 * binderConnect replays them in arrival order through markInitStatus and then clears the list.
 * Update and rollback requests wrap the caller's listener in a binder callback stub that logs each
 * result and passes it on. When unbound or when the remote call throws, those requests report -1
 * with a message to the listener at once instead of queuing. isDataInitAllOK answers true in both
 * of those cases.
 */
package com.tencent.taes.remote.impl.dataota;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.remote.api.dataota.IDataOtaApi;
import com.tencent.taes.remote.api.dataota.IDataOtaService;
import com.tencent.taes.remote.api.dataota.listener.IRollCallback;
import com.tencent.taes.remote.api.dataota.listener.IRollListener;
import com.tencent.taes.remote.api.dataota.listener.IUpdateRequestCallback;
import com.tencent.taes.remote.api.dataota.listener.IUpdateRequestListener;
import com.tencent.taes.remote.impl.BaseRemoteApi;

import java.util.ArrayList;
import java.util.List;

public class DataOtaRemoteApi extends BaseRemoteApi implements IDataOtaApi {
    private static final String TAG = "DataOtaRemoteApi";

    /**
     * Set from the constructor's first binder, replaced in binderConnect and cleared in
     * binderDisConnect; null means calls are queued or answered locally.
     */
    private IDataOtaService mIDataOtaService;

    /**
     * Init status marks cached while the service is not bound; sent on binderConnect.
     */
    private static List<DataOtaMark> mCacheMarkMsg;

    private DataOtaRemoteApi(IBinder appBinder, IBinder serverBinder) {
        super(appBinder, serverBinder);
        mIDataOtaService = IDataOtaService.Stub.asInterface(appBinder);
        // The list is static but reassigned here, so constructing another instance discards marks
        // queued by an earlier one.
        mCacheMarkMsg = new ArrayList<>();
    }

    @Override
    public void binderConnect(IBinder serverBinder) {
        // The proxy must be set before the replay below; otherwise markInitStatus would take the
        // null branch and add to the list being iterated, which throws
        // ConcurrentModificationException.
        mIDataOtaService = IDataOtaService.Stub.asInterface(serverBinder);
        TaesLog2.log(TAG, "binderConnect: ");
        super.binderConnect(serverBinder);
        // Marks are resent in the order they were queued, each through the normal remote path.
        if (!mCacheMarkMsg.isEmpty()) {
            for (DataOtaMark aMark : mCacheMarkMsg) {
                markInitStatus(aMark.mPkgName, aMark.mPkgVer, aMark.mStatus);
            }
            // Cleared after the loop even if some resends threw RemoteException, so failed marks
            // are dropped rather than retried.
            mCacheMarkMsg.clear();
        }
    }

    /**
     * The service field is cleared, so marks made after a disconnect are queued until the next
     * connect.
     */
    @Override
    public void binderDisConnect() {
        TaesLog2.log(TAG, "binderDisConnect: ");
        // With the proxy gone, later markInitStatus calls fall into the caching branch until the
        // next connect.
        mIDataOtaService = null;
        super.binderDisConnect();
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        return new Pair<>("DataOta", IDataOtaService.Stub.class.getName());
    }

    @Override
    public void markInitStatus(String pkg, String version, int err) {
        if (mIDataOtaService != null) {
            try {
                TaesLog2.log(TAG, "In markInitStatus pkgName: " + pkg + " ,pkgVer:" + version + " ,status:" + err);
                mIDataOtaService.markInitStatus(pkg, version, err);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            TaesLog2.log(TAG, "mIDataOtaService is not ready, cache.");
            // No size limit or de-duplication: every mark made while unbound is kept, repeats
            // included.
            mCacheMarkMsg.add(new DataOtaMark(pkg, version, err));
        }
    }

    @Override
    public boolean isDataInitAllOK(String packageName) {
        // Example: unbound gives true at once; bound but throwing RemoteException falls out of the
        // catch to the final return true.
        if (mIDataOtaService != null) {
            try {
                TaesLog2.log(TAG, "In isDataInitAllOK.");
                return mIDataOtaService.isDataInitAllOK(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            TaesLog2.log(TAG, " isDataInitAllOK mIDataOtaService is not ready");
            return true;
        }
        return true;
    }

    @Override
    public void requestDataOtaUpdate(String pkg, String version, String extra, boolean forceUpdate,
                                     boolean forceRollBack, String callId, IUpdateRequestListener listener) {
        if (mIDataOtaService != null) {
            try {
                TaesLog2.log(TAG, "In requestDataOtaUpdate pkgName: " + pkg);
                // The server calls back through this stub, and incoming binder calls run on a
                // binder thread, so the listener is invoked off the caller's thread.
                mIDataOtaService.requestDataOtaUpdate(pkg, version, extra, forceUpdate, forceRollBack, callId, new IUpdateRequestCallback.Stub() {
                    @Override
                    public void onResult(int errCode, String extra) throws RemoteException {

                        TaesLog2.log(TAG, "requestDataOtaUpdate onResult, status:" + errCode + " ,info:" + extra);
                        // A null listener is allowed; the result is still logged.
                        if (listener != null) {
                            listener.onResult(errCode, extra);
                        }

                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                // Here the listener is called synchronously on the caller's thread, before this
                // method returns.
                if (listener != null) {
                    listener.onResult(-1, "remote call failed.");
                }
            }
        } else {
            TaesLog2.log(TAG, "mIDataOtaService is not ready");
            // Unlike init-status marks, update requests are not cached for a later connect; the
            // caller must retry.
            if (listener != null) {
                listener.onResult(-1, "service not bind.");
            }
        }
    }

    @Override
    public void dataRollBack(String pkg, String version, boolean forceUpdate, boolean forceRollBack,
                             String rollTag, String callid, IRollListener listener) {
        if (mIDataOtaService != null) {
            try {
                TaesLog2.log(TAG, "In dataRollBack pkgName: " + pkg);
                // Follows the same wrapping as requestDataOtaUpdate: the stub logs the result and
                // forwards it to the listener if one was given.
                mIDataOtaService.dataRollBack(pkg, version, forceUpdate, forceRollBack, rollTag, callid, new IRollCallback.Stub() {
                    @Override
                    public void onResult(int errCode, String extra) throws RemoteException {
                        TaesLog2.log(TAG, "dataRollBack onResult, status:" + errCode + " ,info:" + extra);
                        if (listener != null) {
                            listener.onResult(errCode, extra);
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                // Failure is reported synchronously with -1, the same code the unbound branch
                // uses, with only the message telling the cases apart.
                if (listener != null) {
                    listener.onResult(-1, "remote call failed.");
                }
            }
        } else {
            TaesLog2.log(TAG, "mIDataOtaService is not ready");
            if (listener != null) {
                listener.onResult(-1, "service not bind.");
            }
        }
    }
}
