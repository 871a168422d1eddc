/*
 * Shows the permission request and denied prompts as modal AlertDialogs and builds each message
 * text through Util. Both show methods fill a cached message field only while it is empty, then
 * hand it to showDialog. showDialog routes the positive button to OnClickOk and the negative
 * button to OnClickCancel. When custom names are set, the denied text pairs those names with the
 * requested permissions.
 */
package cn.zenrevik.base.permission.box;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.zenrevik.base.permission.Util;
import cn.zenrevik.base.permission.core.IamUI;

public class KwPermissionUI implements IamUI {
  /**
   * Used only to build the dialogs.
   */
  private Context context;
  private CharSequence requestMessage;
  private CharSequence permissionMessage;
  private boolean useCustomNames;
  /**
   * May be null even when useCustomNames is true; the denied dialog then uses the permission
   * strings themselves as the names.
   */
  private String[] customNames;

  public KwPermissionUI(Context context) {
    this.context = context;
  }

  /**
   * Shows the given names in the messages instead of the permission strings.
   */
  public KwPermissionUI(Context context, String[] customNames) {
    this.context = context;
    this.useCustomNames = true;
    this.customNames = customNames;
  }

  /**
   * setCancelable(false) keeps back presses and outside touches from closing the dialog, so the
   * user has to pick a button. Any other button code reaches neither callback and only dismisses
   * the dialog.
   */
  private void showDialog(CharSequence message,  final OnClickCancel cancel,
                          final OnClickOk ok) {
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            ok.onOk();
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            cancel.onCancel();
            break;
        }
        dialog.dismiss();
      }
    };
    new AlertDialog.Builder(context)
        .setTitle("权限提示")
        .setMessage(message.toString())
        .setPositiveButton("确定", listener)
        .setNegativeButton("取消", listener)
        .setCancelable(false)
        .show();
  }

  @Override
  public void showDeniedDialog(String[] permissions, OnClickCancel cancel, OnClickOk ok) {
    // The message is built once, while the field is still empty, and that same text is reused on
    // every later call.
    if (TextUtils.isEmpty(permissionMessage)) {
      if (useCustomNames) {
        if (customNames != null)
          permissionMessage = Util.getCustomPermissionMessage(customNames, permissions);
        else
          permissionMessage = Util.getCustomPermissionMessage(permissions, permissions);
      } else
        permissionMessage = Util.getPermissionMessage(permissions);
    }
    showDialog(permissionMessage, cancel, ok);
  }

  @Override
  public void showRequestDialog(String[] permissions, OnClickCancel cancel, OnClickOk ok) {
    if (TextUtils.isEmpty(requestMessage)) {
      // Unlike the denied dialog, the request text ignores customNames and only follows the flag.
      if (useCustomNames)
        requestMessage = Util.getCustomRequestMessage(permissions);
      else
        requestMessage = Util.getRequestMessage(permissions);
    }
    showDialog(requestMessage, cancel, ok);
  }
}
