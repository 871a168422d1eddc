/*
 * Applies terminal settings supplied by the host app by writing them onto a shared AppConfig
 * object, returning this so calls can be chained. Build model, OAID, Android ID, privacy consent
 * and sub-process names are stored, and consent also updates a global switch.
 */
package com.ixtatix.tme.star.a;

import com.ixtatix.tme.star.state.AppConfig;
import com.ixtatix.tme.star.state.ConsentState;
import com.ixtatix.tme.star.strategy.terminal.ITerminalStrategy;

public final class TerminalStrategyImpl implements ITerminalStrategy {

    public final AppConfig deviceInfo;

    public TerminalStrategyImpl(AppConfig config) {
        this.deviceInfo = config;
    }

    @Override
    public ITerminalStrategy setBuildModel(String buildModel) {
        deviceInfo.buildModel = buildModel;
        return this;
    }

    @Override
    public ITerminalStrategy setOAID(String oaid) {
        deviceInfo.oaid = oaid;
        return this;
    }

    @Override
    public ITerminalStrategy setMAC(String mac) {
        return this;
    }

    @Override
    public ITerminalStrategy setIMEI(String IMEI) {
        return this;
    }

    @Override
    public ITerminalStrategy setIMSI(String IMSI) {
        return this;
    }

    @Override
    public ITerminalStrategy setCid(String cid) {
        return this;
    }

    @Override
    public ITerminalStrategy setAndroidId(String androidId) {
        deviceInfo.androidId = androidId;
        return this;
    }

    @Override
    public ITerminalStrategy setUserAgreePrivacy(boolean isAgree) {
        deviceInfo.userAgreePrivacy = isAgree;
        // The global ConsentState switch only moves from false to true here; a later false is
        // recorded on the config, but ConsentState.enabled stays on.
        if (!ConsentState.enabled && isAgree) {
            ConsentState.enabled = true;
        }
        return this;
    }

    @Override
    public ITerminalStrategy enableAudit(boolean enable) {
        return this;
    }

    @Override
    public ITerminalStrategy setSubProcessNames(String... subProcessNames) {
        // The varargs array is stored by reference, so a caller that later edits its array changes
        // the stored names.
        deviceInfo.subProcessNames = subProcessNames;
        return this;
    }
}
