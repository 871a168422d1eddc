package com.tencent.rfix.entry;

import android.app.Application;
import android.content.Intent;

import com.tencent.rfix.loader.app.RFixProxyApplication;
import com.tencent.rfix.loader.entity.RFixLoadResult;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The app as RFix and its Tinker engine see it. It exists only when the app was started through
 * RFixProxyApplication.
 */
public class DefaultRFixApplicationLike extends ApplicationLike {

    private final RFixLoadResult loadResult;

    private DefaultRFixApplicationLike(Application application, RFixProxyApplication proxy) {
        super(application, ShareConstants.TINKER_ENABLE_ALL, false, proxy.getStartElapsedTime(),
                proxy.getStartMillisTime(), new Intent());
        loadResult = proxy.getLoadResult();
    }

    /**
     * @return null when the app was not started through RFixProxyApplication
     */
    public static DefaultRFixApplicationLike createApplicationLike(Application application) {
        RFixProxyApplication proxy = RFixProxyApplication.getInstance();
        if (proxy == null) {
            return null;
        }
        return new DefaultRFixApplicationLike(application, proxy);
    }

    public RFixLoadResult getLoadResult() {
        return loadResult;
    }
}
