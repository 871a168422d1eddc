/*
 * The application for builds without Tinker. It installs MultiDex when the base context attaches,
 * creates AppInitHelper in onCreate, and forwards configuration, low-memory and terminate
 * callbacks to it. appInitHelper is only set once onCreate has run, so those forwarded callbacks
 * depend on it. The app declares no required permissions and no startup config.
 */
package cn.zenrevik.kwmusiccar;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.wecar.base.BaseApplication;

public class FlowNormalApplication extends BaseApplication {
    private AppInitHelper appInitHelper;

    @Override
    public String[] getMustPermissions() {
        return new String[0];
    }

    @Override
    public String getAppStartUpConfig() {
        return null;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the system locale so the language parameter follows a change of language.
        appInitHelper.syncLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The constructor starts the asynchronous framework chain; initSdks then runs the
        // debug-only statistics setup.
        appInitHelper = new AppInitHelper(this);
        appInitHelper.initSdks();

        Logger2.info("FlowNormalApplication", "onCreate");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        appInitHelper.onLowMemory();
        Logger2.info("FlowNormalApplication", "onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        appInitHelper.onTerminate();
        Logger2.info("FlowNormalApplication", "onTerminate");
    }
}
