package com.ixtatix.tme.star.strategy.terminal;

/**
 * Which device facts the host lets the SDK use, and the values it supplies itself.
 */
public interface ITerminalStrategy {
    ITerminalStrategy setBuildModel(String buildModel);

    ITerminalStrategy setOAID(String oaid);

    ITerminalStrategy setMAC(String mac);

    ITerminalStrategy setIMEI(String imei);

    ITerminalStrategy setIMSI(String imsi);

    ITerminalStrategy setCid(String cid);

    ITerminalStrategy setAndroidId(String androidId);

    ITerminalStrategy setUserAgreePrivacy(boolean isAgree);

    ITerminalStrategy enableAudit(boolean enable);

    ITerminalStrategy setSubProcessNames(String... subProcessNames);
}
