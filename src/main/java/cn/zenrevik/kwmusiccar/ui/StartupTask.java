package cn.zenrevik.kwmusiccar.ui;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import messaging.MessageCenter;

import observers.AppObserver;

class StartupTask extends MessageCenter.ObserverTask<AppObserver> {
    final MainActivityu30d activity;

    StartupTask(MainActivityu30d activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[571] >> 2 & 1) > 0) {
            int i11 = 4571;
            if (SwordProxy.proxyOneArg(null, this, i11).isSupported) {
                return;
            }
        }
        ob.onNotify();
    }
}
