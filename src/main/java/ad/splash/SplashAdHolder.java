/*
 * Eager singleton that gives access to the splash ad manager and presenter. Both are fixed in the
 * static initializer to existing INSTANCE singletons and never change afterwards. clearSplash does
 * nothing but call AdLogManager.init().
 */
package ad.splash;

import cn.zenrevik.mod.ad.ISplashAdMgr;
import cn.zenrevik.mod.ad.SplashAdMgr;

import ad.log.AdLogManager;

import app.ad.presenter.TencentAudioAdMgr;

/**
 * 开屏广告辅助类
 */
public final class SplashAdHolder {

    public final static SplashAdHolder instance = new SplashAdHolder();

    private SplashAdHolder() {
    }

    private static final ISplashAdMgr splashAdMgr;
    private static final SplashAdPresenter splashPresenter;

    static {
        splashAdMgr = SplashAdMgr.INSTANCE;
        // The presenter is TencentAudioAdMgr.INSTANCE, used through the SplashAdPresenter
        // interface.
        splashPresenter = TencentAudioAdMgr.INSTANCE;
    }

    //获取开屏广告presenter
    public final SplashAdPresenter getPresenter() {
        return splashPresenter;
    }

    public final ISplashAdMgr getSplashAdMgr() {
        return splashAdMgr;
    }

    public final void clearSplash() {
        AdLogManager.init();
    }


}
