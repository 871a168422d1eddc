package cn.zenrevik.kwmusiccar.ui;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import messaging.MessageCenter;

/**
 * 最小化任务
 * 将应用最小化到后台的任务
 */
class MinimizeTask extends MessageCenter.Task {
    final MainActivityu30d activity;
    
    MinimizeTask(MainActivityu30d activity) {
        this.activity = activity;
    }
    
    @Override
    public void call() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[571] >> 0 & 1) > 0) {
            int i11 = 4569;
            if (SwordProxy.proxyOneArg(null, this, i11).isSupported) {
                return;
            }
        }
        activity.moveTaskToBack(true);
    }
}
