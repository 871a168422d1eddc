/*
 * Shows a custom long-duration tip at the bottom of the screen, built from the app context, only
 * when the toast setting is on and the app is in the foreground. The single static toast is hidden
 * and cancelled before each new one is built, so only the latest tip stays on screen.
 * showToastAsync sends the same call through MessageManager's asyncRun.
 */
package cn.zenrevik.kwmusiccar.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import app.setting.SettingStore;

public class KwToastUtil {

    private static Toast toast;

    public static void showToastAsync(final String toastTips){
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                showToast(toastTips);
            }
        });
    }

    /**
     * 显示tips提示
     */
    public static void showToast(String toastTips){
        //settings中配置判断
        boolean isShowToast = ConfMgr.getBoolValue("", "key_pref_toast_show",SettingStore.getInstance().getBoolean("isShowToast",true));
        // The ConfMgr lookup receives SettingStore's isShowToast value, true when unset, as its
        // third argument, and a false result skips the tip.
        if (!isShowToast){
            return;
        }

        if (!KwApp.isForeground()){
            return;
        }

        if (toast != null){
            toast.getView().setVisibility(View.GONE);
            toast.cancel();
        }

        // 自定义toast布局
        final View layout = View.inflate(KwApp.getInstance().getApplicationContext(), R.layout.toast_tips, null);
        toast = new Toast(KwApp.getInstance().getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM,0,50);
        TextView tipsTv = (TextView) toast.getView().findViewById(R.id.tv_toast_tips);
        tipsTv.setText(toastTips);
        toast.show();
    }
}
