/*
 * Holds one init-status report (package name, version, status) queued while the OTA service is
 * unbound.
 */
package com.tencent.taes.remote.impl.dataota;

public class DataOtaMark {
    public String   mPkgName;
    public String   mPkgVer;
    public int      mStatus;

    public DataOtaMark(String mPkgName, String mPkgVer, int mStatus) {
        this.mPkgName = mPkgName;
        this.mPkgVer = mPkgVer;
        this.mStatus = mStatus;
    }
}
