package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;

import codec.StringCodec;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 退出确认监听器
 * 处理退出确认对话框的用户选择
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivityu30d activity;
    
    ExitConfirmListener(MainActivityu30d activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[566] >> 7 & 1) > 0) {
            int i11 = 4536;
            if (SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, i11).isSupported) {
                return;
            }
        }
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                KwLog.info(StringCodec.decode("", ""),
                        StringCodec.decode("", ""));
                KwApp.getInstance().exitApp();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                activity.moveTaskToBack(true);
                break;
        }
    }
}
