/*
 * Forwards the dialog API to an account service that runs in another process, sending each request
 * as a JSON string over the IAccountService binder interface. The constructor registers a binder
 * event listener with that service. Event 27 carries dialog dismissals back, and the listener fans
 * them out to the registered IAccountDialogListeners. Every call first checks the service
 * reference and catches its own failures, so callers never see RemoteException or JSON errors. The
 * toast and event-track callbacks are only stored and returned.
 */
package com.tencent.taes.remote.impl.account;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.remote.api.account.IAccountDialogApi;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.DialogType;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.listener.IAccountDialogListener;
import com.tencent.taes.remote.api.account.listener.IAccountEventListener;
import com.tencent.taes.remote.api.account.listener.IEventTrackCallBack;
import com.tencent.taes.remote.api.account.listener.IShowToastCallBack;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 弹框的外部入口，所有的弹框管理都在其他进程.
 */
public class AccountDialogRemote implements IAccountDialogApi {
    private static final String TAG = "AccountDialogRemote";
    //弹框的dismiss回调
    private final CopyOnWriteArrayList<IAccountDialogListener> mAccountDialogListeners
            = new CopyOnWriteArrayList<>();
    private IAccountService mAccountService;
    private IShowToastCallBack mShowToastCallBack;
    private IEventTrackCallBack mEventTrackCallBack;

    /**
     * With a null service the object is still usable, but every call only logs and does nothing.
     */
    public AccountDialogRemote(IAccountService iAccountService) {
        mAccountService = iAccountService;
        try {
            if (mAccountService != null) {
                // mAccountEventListener is already set here, because Java runs field initializers
                // before the constructor body, even though the field is declared further down.
                mAccountService.registerClient(AccountDialogRemote.class.toString(), null, mAccountEventListener);
            }
        } catch (RemoteException e) {
            // If registration fails, no dismiss events will ever reach the listeners.
            TaesLog2.logError(TAG, "registerClient sync, e = ", e);
        }
    }

    @Override
    public void openLoginDialog(String sourcePackageName, TriggerSource triggerSource, UIMode uiMode) {
        // Delegates with a null params map.
        openLoginDialog(sourcePackageName, triggerSource, uiMode, null);
    }

    @Override
    public void openLoginDialog(String sourcePackageName, @NonNull TriggerSource triggerSource,
                                @NonNull UIMode uiMode, Map<String, Object> params) {
        TaesLog2.d(TAG, "openLoginDialog source=" + triggerSource + ", mode=" + uiMode +
                ", packageName=" + sourcePackageName);
        try {
            if (mAccountService != null) {
                // Each value is added only when non-null and is sent by enum name. For example,
                // only uiMode set gives {"uiMode":"<name>"}, and nothing set gives {}.
                JSONObject paramJSONObject = new JSONObject();
                if (triggerSource != null) {
                    paramJSONObject.put("triggerSource", triggerSource.name());
                }
                if (uiMode != null) {
                    paramJSONObject.put("uiMode", uiMode.name());
                }
                if (sourcePackageName != null) {
                    paramJSONObject.put("packageName", sourcePackageName);
                }
                // Both RemoteException and JSONException land in the catch below, so this method
                // never throws.
                mAccountService.openLoginDialog(paramJSONObject.toString());
            } else {
                TaesLog2.d(TAG, "mAccountService is null");
            }
        } catch (Exception e) {
            TaesLog2.logError(TAG, "openLoginDialog failed: ", e);
        }
    }

    @Override
    public void openRefreshCodeDialog(String sourcePackageName, TriggerSource triggerSource, UIMode uiMode) {
        TaesLog2.d(TAG, "openRefreshCodeDialog source=" + triggerSource + ", mode=" + uiMode +
                ", packageName=" + sourcePackageName);
        try {
            if(mAccountService != null) {
                JSONObject paramJSONObject = new JSONObject();
                if(triggerSource != null) {
                    paramJSONObject.put("triggerSource", triggerSource.name());
                }
                if(uiMode != null) {
                    paramJSONObject.put("uiMode", uiMode.name());
                }
                if(sourcePackageName != null) {
                    paramJSONObject.put("packageName", sourcePackageName);
                }
                // Uses the same JSON keys as openLoginDialog, but calls the refresh-code entry on
                // the service.
                mAccountService.openRefreshCodeDialog(paramJSONObject.toString());
            } else {
                TaesLog2.d(TAG, "mAccountService is null");
            }
        } catch (Exception e) {
            TaesLog2.logError(TAG, "openRefreshCodeDialog failed: ", e);
        }
    }

    @Override
    public void disMissDialog() {
        TaesLog2.d(TAG, "disMissDialog");
        try {
            if(mAccountService != null) {
                // No else branch here, so a null service is silently skipped.
                mAccountService.disMissDialog();
            }
        } catch (Exception e) {
            TaesLog2.logError(TAG, "disMissDialog failed: ", e);
        }
    }

    @Override
    public void switchUIMode(UIMode uiMode) {
        TaesLog2.d(TAG, "switchUIMode mode=" + uiMode);
        try {
            if (mAccountService != null) {
                JSONObject paramJSONObject = new JSONObject();
                // A null mode still sends a call, with the payload "{}".
                if (uiMode != null) {
                    paramJSONObject.put("uiMode", uiMode.name());
                }
                mAccountService.switchUIMode(paramJSONObject.toString());
            } else {
                TaesLog2.d(TAG, "mAccountService is null");
            }
        } catch (Exception e) {
            TaesLog2.logError(TAG, "switchUIMode failed: ", e);
        }
    }

    @Override
    public void registerAccountDialogStateListener(IAccountDialogListener listener) {
        TaesLog2.log(TAG, "registerAccountDialogStateListener, mAccountDialogListeners = "
                + mAccountDialogListeners + ", listener = " + listener);
        if (listener == null) {
            return;
        }

        // Duplicate registrations are ignored.
        if (!mAccountDialogListeners.contains(listener)) {
            mAccountDialogListeners.add(listener);
        }
    }

    @Override
    public void unregisterAccountDialogStateListener(IAccountDialogListener listener) {
        TaesLog2.log(TAG, "unregisterAccountDialogStateListener,mAccountDialogListeners = "
                + mAccountDialogListeners + ", listener = " + listener);
        if (listener == null) {
            return;
        }

        mAccountDialogListeners.remove(listener);
    }

    @Override
    public void setShowToastCallBack(IShowToastCallBack iShowToastCallBack) {
        mShowToastCallBack = iShowToastCallBack;
    }

    @Override
    public IShowToastCallBack getShowToastCallBack() {
        return mShowToastCallBack;
    }

    @Override
    public void setEventTrackCallBack(IEventTrackCallBack iEventTrackCallBack) {
        mEventTrackCallBack = iEventTrackCallBack;
    }

    @Override
    public IEventTrackCallBack getEventTrackCallBack() {
        return mEventTrackCallBack;
    }

    /**
     * Being an AIDL Stub, this runs on a binder thread when the service calls in, which is why the
     * thread name is logged.
     */
    private IAccountEventListener mAccountEventListener = new IAccountEventListener.Stub() {
        @Override
        public void onEventReceiver(int event, String newResult, String oldResult)
                throws RemoteException {
            TaesLog2.d(TAG,"onEventReceiver code = " + event
                    + " -newResult:" + newResult
                    + " ;oldResult is" + oldResult
                    + " ;Thread:" + Thread.currentThread().getName());
            switch (event) {
                // Event codes other than 27 are ignored.
                case 27://弹框消失
                    try{
                        JSONObject jsonObject;
                        // oldResult carries the dismissal details as JSON with dialogType and data
                        // keys; if it is not valid JSON, the catch below is taken and no listener
                        // is notified.
                        jsonObject = new JSONObject(oldResult);
                        String dialogType = jsonObject.optString("dialogType");
                        String data = jsonObject.optString("data");
                        // Only the exact newResult "dialogDismiss" triggers notification.
                        if ("dialogDismiss".equals(newResult)) {
                            for (IAccountDialogListener listener: mAccountDialogListeners) {
                                // A missing dialogType becomes "" through optString, and valueOf
                                // then throws. The catch below absorbs it, but any listeners not
                                // yet reached are skipped.
                                listener.onDismiss(DialogType.valueOf(dialogType), data);
                             }
                        }
                    } catch (Exception e) {
                        // Failures are only printed, so the binder call back into the service
                        // always completes normally.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
