/*
 * Turns a negative status code into the matching VIP prompt dialog shown on the main activity
 * instance. showPrompt is the only public entry; it handles codes -1 to -5 and returns without
 * action for any other value. Codes -4 and -5 pass the current user info to their dialogs, while
 * -1 and -2 depend on a config flag.
 */
package cn.zenrevik.ui.vip;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;

public class VipDownloadController {
    private static void promptBalanceUseUp() {
        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        DialogFragmentUtils.showUpdateVipDialog(MainActivity.getInstance(), userInfo);
    }

    private static void promptOpenSuper() {
        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        DialogFragmentUtils.showApeDownLoadForVip(MainActivity.getInstance(), userInfo);
    }

    public static void showPrompt(int i) {
        // -5 falls through every nested check to the super prompt at the end, and -4 reaches the
        // balance prompt.
        if (i != -5) {
            if (i != -4) {
                if (i != -3) {
                    if (i != -2) {
                        if (i != -1) {
                            return;
                        } else if (ConfMgr.getBoolValue("vip", "vip_present", true)) {
                            promptFreeReceiveVip();
                            return;
                        } else {
                            promptOpenVip();
                            return;
                        }
                    } else if (ConfMgr.getBoolValue("vip", "vip_present", true)) {
                        promptFreeReceiveVip();
                        return;
                    } else {
                        promptOpenVip();
                        return;
                    }
                }
                // For -3, only a non-null VIP record with type 0 takes the free-receive-expire
                // path; a null record or any other type goes to renewal.
                VipInfo vipInfo = ModMgr.getUserInfoMgr().getVipInfo();
                if (vipInfo != null && vipInfo.getVipType() == 0) {
                    promptFreeReceiveExpire();
                    return;
                } else {
                    promptRenewal();
                    return;
                }
            }
            promptBalanceUseUp();
            return;
        }
        promptOpenSuper();
    }

    private static void promptFreeReceiveVip() {
        DialogFragmentUtils.showReceiveVipDialog(MainActivity.getInstance());
    }

    private static void promptFreeReceiveExpire() {
    }

    private static void promptRenewal() {
    }

    private static void promptOpenVip() {
        DialogFragmentUtils.showSubscribeVipDialog(MainActivity.getInstance());
    }
}
