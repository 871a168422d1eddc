// Stand-in for the Baidu location SDK (BaiduMapSDK_Location is not served): fixes come from the
// framework LocationManager (WGS-84 coordinates; no conversion to the requested Baidu system) and
// the address from the framework Geocoder where the device has one.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationClient {
    private static final String TAG = "LocationClient";
    private static final int DIAGNOSTIC_NO_PERMISSION = 4;
    private static final int DIAGNOSTIC_LOCATION_OFF = 5;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    /** Geocoding may go to the network, so fixes are handed on from this thread. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public boolean isStarted() {
        return started;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            diagnose(DIAGNOSTIC_NO_PERMISSION, "no location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (manager != null) {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
        }
        if (provider == null) {
            diagnose(DIAGNOSTIC_LOCATION_OFF, "location is switched off");
            return;
        }
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            }
            int span = option.getScanSpan();
            if (span >= 1000) {
                manager.requestLocationUpdates(provider, span, 0f, systemListener, Looper.getMainLooper());
            } else {
                manager.requestSingleUpdate(provider, systemListener, Looper.getMainLooper());
            }
            started = true;
        } catch (SecurityException e) {
            diagnose(DIAGNOSTIC_NO_PERMISSION, "no location permission");
        }
    }

    private void diagnose(int diagnosticType, String message) {
        Log.w(TAG, message);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onLocDiagnosticMessage(0, diagnosticType, message);
        }
    }

    private void deliver(Location location) {
        final BDLocation result = new BDLocation(location.getLatitude(), location.getLongitude());
        final boolean needAddress = option.isNeedAddress();
        worker.execute(() -> {
            if (needAddress && Geocoder.isPresent()) {
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(result.getLatitude(), result.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        result.setAddress(address.getCountryName(), address.getAdminArea(),
                                address.getLocality(), address.getSubLocality(), null);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "no address for the fix", e);
                }
            }
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(result);
            }
        });
    }
}
