/*
 * Shows the account login and refresh-code dialogs inside the current process, on whichever
 * activity the framework reports as currently shown. Both open calls funnel into
 * openAccountDialog, which builds a new AccountDialog through UIHandler and replaces any dialog
 * still showing. Dismissal events come back as local broadcasts: once a dialog is shown, the
 * shared receiver is registered and turns each dismiss broadcast into onDismiss calls on the
 * registered listeners. UI-mode switches go out the same way, as a local broadcast. The toast and
 * event-track callbacks are only stored and handed back by their getters.
 */
package com.tencent.taes.remote.impl.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.account.dialog.AccountDialog;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.IAccountDialogApi;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.DialogType;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.listener.IAccountDialogListener;
import com.tencent.taes.remote.api.account.listener.IEventTrackCallBack;
import com.tencent.taes.remote.api.account.listener.IShowToastCallBack;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.task.UIHandler;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountDialogLocal implements IAccountDialogApi {
    private static final String TAG = "AccountDialogLocal";
    /**
     * Passed into each AccountDialog this class builds, so the dialog can reach the account
     * service itself.
     */
    private IAccountService mAccountService;
    /**
     * The one dialog this object tracks; it is overwritten on each open and set to null when
     * dismissed here, so the isShowing checks always look at the latest instance.
     */
    private AccountDialog mAccountDialog;
    /**
     * Copy-on-write, so the receiver can iterate a stable snapshot even if a listener registers or
     * unregisters during onDismiss.
     */
    private final CopyOnWriteArrayList<IAccountDialogListener> mAccountDialogListeners = new CopyOnWriteArrayList<>();
    /**
     * A single receiver instance is kept for the object's lifetime, so registerDisMissReceiver can
     * unregister the earlier registration before registering again.
     */
    private DialogDisMissReceiver mDialogDisMissReceiver = new DialogDisMissReceiver();

    private IShowToastCallBack mShowToastCallBack;
    private IEventTrackCallBack mEventTrackCallBack;

    public AccountDialogLocal(IAccountService accountService) {
        mAccountService = accountService;
    }

    @Override
    public void openLoginDialog(String sourcePackageName, @NonNull TriggerSource triggerSource,
            @NonNull UIMode uiMode) {
        // A null params map means the dialog gets no extra parameters.
        openLoginDialog(sourcePackageName, triggerSource, uiMode, null);
    }

    @Override
    public void openLoginDialog(String sourcePackageName, @NonNull TriggerSource triggerSource,
            @NonNull UIMode uiMode, Map<String, Object> params) {
        openAccountDialog(sourcePackageName, triggerSource, uiMode, false, params);
    }

    @Override
    public void openRefreshCodeDialog(String sourcePackageName, @NonNull TriggerSource triggerSource,
            @NonNull UIMode uiMode) {
        // Same path as login, but with isRenewalLogin set to true and no params.
        openAccountDialog(sourcePackageName, triggerSource, uiMode, true, null);
    }

    @Override
    public void disMissDialog() {
        TaesLog2.log(TAG, "disMissDialog");
        // Does nothing when no dialog exists or it is already hidden; the reference is cleared
        // only after an actual dismissal.
        if(mAccountDialog != null && mAccountDialog.isShowing()) {
            TaesLog2.log(TAG, "disMissDialog " + 1);
            mAccountDialog.dismissDialog(false);
            mAccountDialog = null;
        }
    }

    @Override
    public void switchUIMode(@NonNull UIMode uiMode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SWITCH_UI_MODE);
        // The mode travels as its ordinal, so the receiving side must map it back through the same
        // UIMode enum order; for example, the second constant is sent as 1.
        intent.putExtra(KEY_UI_MODE, uiMode.ordinal());
        LocalBroadcastManager.getInstance(ContextHolder.getContext()).sendBroadcast(intent);
    }

    @Override
    public void registerAccountDialogStateListener(IAccountDialogListener listener) {
        TaesLog2.log(TAG, "registerAccountDialogStateListener, mAccountDialogListeners = "
                    + mAccountDialogListeners + ", listener = " + listener);
        if (listener == null) {
            return;
        }

        // A listener that is already present is not added again, so each listener gets at most one
        // onDismiss per event.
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


    private void openAccountDialog(String sourcePackageName, @NonNull TriggerSource triggerSource,
            @NonNull UIMode uiMode, boolean isRenewalLogin, Map<String, Object> params) {
        // The dialog needs a live activity; if none is reported, the request is only logged and no
        // dialog appears.
        Activity currentShowActivity = TAESFrameworkManager.getInstance().getCurrentShowActivity();
        if (currentShowActivity != null) {
            TaesLog2.log(TAG, "currentShowActivity :" + currentShowActivity);
            // The dialog is created, replaced and shown inside this posted task rather than on the
            // caller's thread, and mAccountDialog is changed only here.
            new UIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A dialog that is still showing is closed before the new one takes its place,
                    // so only one is visible at a time.
                    if (mAccountDialog != null && mAccountDialog.isShowing()) {
                        mAccountDialog.dismiss();
                        mAccountDialog = null;
                    }
                    mAccountDialog =
                        new AccountDialog(currentShowActivity, triggerSource, sourcePackageName,
                    isRenewalLogin, uiMode, params, mAccountService);
                    mAccountDialog.show();
                    // The receiver is registered after show, so dismiss events can reach the
                    // listeners once a dialog has been opened.
                    registerDisMissReceiver();
                }
            });
        } else  {
            TaesLog2.d(TAG, "activityStackSize == 0," + "AccountDialog show fail");
        }
    }

    private void registerDisMissReceiver() {
        if(mDialogDisMissReceiver != null) {
            // Unregistering first keeps repeated opens from registering the same receiver twice,
            // which would deliver every dismiss event twice.
            LocalBroadcastManager.getInstance(ContextHolder.getContext())
                    .unregisterReceiver(mDialogDisMissReceiver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DISMISS_DIALOG_EVENT);
        LocalBroadcastManager.getInstance(ContextHolder.getContext())
                .registerReceiver(mDialogDisMissReceiver,intentFilter);
    }

    private class DialogDisMissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the dismiss-event action is handled; the receiver is registered for that action
            // alone.
            switch (intent.getAction()) {
                case ACTION_DISMISS_DIALOG_EVENT:
                    String dialogType = intent.getStringExtra("dialogType");
                    String data = intent.getStringExtra("data");
                    for (IAccountDialogListener listener: mAccountDialogListeners) {
                        // The dialogType extra must exactly match a DialogType constant name;
                        // otherwise valueOf throws and no further listener is called.
                        listener.onDismiss(DialogType.valueOf(dialogType), data);
                    }
                    break;
            }
        }
    }
    /**
     * The keys and actions used by the broadcasts in this class.
     */
    private static final String ACTION_SWITCH_UI_MODE = "com.tencent.taes.SWITCH_UI_MODE";
    private static final String KEY_UI_MODE = "ui_mode";
    private static final String ACTION_DISMISS_DIALOG = "com.tencent.taes.DISMISS_DIALOG";
    private static final String ACTION_DISMISS_DIALOG_EVENT = "com.tencent.taes.DISMISS_DIALOG_EVENT";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_RENEWAL_LOGIN = "renewal_login";
    private static final String KEY_SOURCE_PACKAGE_NAME = "sourcePackageName";
    private static final String KEY_TRIGGER_SOURCE = "triggerSource";
    private static final String ACTION_EVENT_TRACK = "com.tencent.taes.ACTION_EVENT_TRACK";
}
