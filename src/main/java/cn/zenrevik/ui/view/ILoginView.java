/*
 * Contract a login presenter uses to read the entered credentials and flags and to drive progress,
 * toasts, a dialog and the code countdown.
 */
package cn.zenrevik.ui.view;

public interface ILoginView {
    String getLoginName();
    String getPhoneNum();
    String getMsgCode();
    String getLoginPsw();
    boolean accept();
    boolean acceptLogin();
    boolean remberPsw();
    void showProgress(String msg);
    void hideProgress();
    void showToast(String msg);
    void showForgetPswDialog();
    void startTimeCountDown();
}
