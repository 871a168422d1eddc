/*
 * Handles the answer to the logout confirmation dialog. The dialog is dismissed for any button.
 * Only the positive button sets the logout state to 1, logs the user out with a caller tag and
 * resumes the UI from background.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;

import app.userinfo.UserInfoHelper;

import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;

import app.ui.facade.UiBridge;

class LogoutClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            KwCarPlay.setLogoutState(1);
            UserInfoHelper.logout("MineFragment-clickLogout");
            UiBridge.impl.onResumeFromBackground();
        }
    }

    LogoutClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    final MineFragment fragment;
}
