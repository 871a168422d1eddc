// Stand-in for the Baidu location SDK (BaiduMapSDK_Location is not served): fixes come from the
// framework LocationManager (WGS-84 coordinates; no conversion to the requested Baidu system) and
// the address from the framework Geocoder where the device has one.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    /**
     * Why no fix could be made. diagnosticType: 4 no location permission, 5 location switched
     * off; locType is 0 (no fix).
     */
    public abstract void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage);
}
