/*
 * Builds, registers and installs the Tinker instance from settings stored in static fields.
 * setRFixApplicationLike must be called before initialize, which otherwise fails with a
 * NullPointerException when reading the application. setTinkerResultService is optional.
 */
package com.tencent.rfix.lib.engine;

import android.app.Application;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.ExtendUpgradePatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.ExtendTinker;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

/**
 * Tinker初始化
 */
public class TinkerInitializer {

    private static ApplicationLike applicationLike;
    private static Class<? extends TinkerResultService> tinkerResultService;

    public static void setRFixApplicationLike(ApplicationLike applicationLike) {
        TinkerInitializer.applicationLike = applicationLike;
    }

    public static void setTinkerResultService(Class<? extends TinkerResultService> tinkerResultService) {
        TinkerInitializer.tinkerResultService = tinkerResultService;
    }

    /**
     * Flags and the verify flag come from the registered ApplicationLike, with the reporter and
     * listener bound to its Application. The instance is passed to Tinker.create before install
     * and is also returned to the caller.
     */
    public static Tinker initialize() {
        Application application = applicationLike.getApplication();
        Tinker tinker = new Tinker.Builder(application)
                .tinkerFlags(applicationLike.getTinkerFlags())
                .tinkerLoadVerifyFlag(applicationLike.getTinkerLoadVerifyFlag())
                .patchReporter(new TinkerPatchReporter(application))
                .listener(new TinkerPatchListener(application))
                .build();
        Tinker.create(tinker);
        // When no service class has been set, the base TinkerResultService class is used.
        Class<? extends TinkerResultService> resultService = tinkerResultService == null ?
                TinkerResultService.class : tinkerResultService;
        // The patch implementation depends on ExtendTinker.isExtendEnable() at the moment of this
        // call.
        UpgradePatch patch = ExtendTinker.isExtendEnable() ?
                new ExtendUpgradePatch() : new UpgradePatch();
        tinker.install(applicationLike.getTinkerResultIntent(), resultService, patch);
        // Retry is switched off after install for this application.
        UpgradePatchRetry.getInstance(application).setRetryEnable(false);
        return tinker;
    }
}
