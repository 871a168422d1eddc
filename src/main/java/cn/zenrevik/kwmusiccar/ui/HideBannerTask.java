package cn.zenrevik.kwmusiccar.ui;

import android.view.View;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import messaging.MessageCenter;

/**
 * 隐藏横幅任务
 * 隐藏横幅的任务
 */
class HideBannerTask extends MessageCenter.Task {
    final MainActivityu30d activity;
    
    HideBannerTask(MainActivityu30d activity) {
        this.activity = activity;
    }
    
    @Override
    public void call() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[571] >> 1 & 1) > 0) {
            int i11 = 4570;
            if (SwordProxy.proxyOneArg(null, this, i11).isSupported) {
                return;
            }
        }
        MainActivityu30d.access$3500(activity).setVisibility(View.GONE);
    }
}
