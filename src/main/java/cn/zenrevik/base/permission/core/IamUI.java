package cn.zenrevik.base.permission.core;

/**
 * Dialogs the permission manager shows. Implementations call exactly one of the two listeners
 * when the user answers.
 */
public interface IamUI {

  /**
   * Explains why the permissions are needed before the system request is started.
   */
  void showRequestDialog(String[] permissions, OnClickCancel cancel, OnClickOk ok);

  /**
   * Tells that the permissions were denied and offers to grant them in the system settings.
   */
  void showDeniedDialog(String[] permissions, OnClickCancel cancel, OnClickOk ok);

  interface OnClickCancel {
    void onCancel();
  }

  interface OnClickOk {
    void onOk();
  }
}
