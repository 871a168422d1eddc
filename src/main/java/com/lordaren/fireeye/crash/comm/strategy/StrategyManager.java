package com.lordaren.fireeye.crash.comm.strategy;

import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;

/**
 * The strategy in force for crash handling.
 */
public class StrategyManager {
    private final CrashStrategyBean strategy;

    public StrategyManager(CrashStrategyBean strategy) {
        this.strategy = strategy == null ? new CrashStrategyBean() : strategy;
    }

    public CrashStrategyBean getStrategy() {
        return strategy;
    }

    /**
     * How many crashes one upload may carry on the given network.
     */
    public int getMaxUploadNum(boolean isWifi) {
        return isWifi ? strategy.getMaxUploadNumWifi() : strategy.getMaxUploadNumGprs();
    }
}
