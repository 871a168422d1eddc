package com.tencent.taes.remote.api.account.listener;

import com.tencent.taes.remote.api.account.bean.DialogType;

/**
 * Told when an account dialog is dismissed, with the data it closed with.
 */
public interface IAccountDialogListener {

    void onDismiss(DialogType dialogType, String data);
}
