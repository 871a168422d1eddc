/*
 * Picks an identifier provider from Build.MANUFACTURER, initialises it with this manager as its
 * callback, then reads the ids at once or requests them asynchronously, depending on
 * provider.isSync. Each failure and each result is passed through onResult, which forwards to the
 * caller's callback and then releases the provider. init returns an InitResult code on an early
 * failure and 0 otherwise.
 */
package com.ixtatix.tme.qmsp.oaid2;

import android.content.Context;
import android.os.Build;

public class VendorManager implements IVendorCallback {

    /**
     * Public and kept after init; onResult releases the provider but does not clear this field.
     */
    public VendorProvider provider = null;
    public IVendorCallback callback = null;

    public int init(Context context, IVendorCallback callback) {
        this.callback = callback;

        String manufacturerStr = Build.MANUFACTURER;
        Manufacturer manufacturer = Manufacturer.fromName(manufacturerStr);
        // Failures pass the four-letter text "null" as both ids, not null references.
        if (manufacturer == Manufacturer.UNSUPPORT) {
            onResult(false, "null", "null");
            return InitResult.MANUFACTURER_UNSUPPORTED;
        } else {
            // Several manufacturers share a provider; for example, XIAOMI and BLACKSHARK both get
            // XiaomiProvider, and any value without a case leaves provider null.
            switch (manufacturer) {
                case XIAOMI:
                case BLACKSHARK:
                    provider = new XiaomiProvider();
                    break;
                case VIVO:
                    provider = new VivoProvider();
                    break;
                case HUA_WEI:
                    provider = new HuaweiProvider();
                    break;
                case OPPO:
                case ONEPLUS:
                    provider = new OppoProvider();
                    break;
                case MOTO:
                case LENOVO:
                    provider = new MotoProvider();
                    break;
                case ASUS:
                    provider = new AsusProvider();
                    break;
                case SAMSUNG:
                    provider = new SamsungProvider();
                    break;
                case MEIZU:
                case ALPS:
                    provider = new MeizuProvider();
                    break;
                case NUBIA:
                    provider = new NubiaProvider();
                    break;
                case ZTE:
                case FREEMEOS:
                case SSUIOS:
                    provider = new ZteProvider();
                    break;
            }
        }

        if (provider == null) {
            onResult(false, "null", "null");
            return InitResult.PROVIDER_MISSING;
        }

        VendorLog.debug("init");
        try {
            provider.init(context, this);
        } catch (Exception e) {
            onResult(false, "null", "null");
            return InitResult.INIT_FAILED;
        }
        // providers that answer synchronously report right away, the others call back later
        if (provider.isSync()) {
            VendorLog.debug("sync");
            try {
                // A throw here is reported through onResult, but init still falls through and
                // returns 0.
                onResult(provider.isSupported(), provider.getOaid(), provider.getVaid());
            } catch (Exception e) {
                onResult(false, "null", "null");
            }
        } else {
            try {
                provider.requestAsync();
            } catch (Exception e) {
                onResult(false, "null", "null");
                return InitResult.INIT_FAILED;
            }
        }
        return 0;
    }

    @Override
    public void onResult(boolean isSupport, String oaid, String vaid) {
        // The callback is forwarded first and the provider released after, so the provider is
        // released once a result has reached the callback.
        VendorLog.info("vm onResult " + isSupport);
        if (callback != null) {
            callback.onResult(isSupport, oaid, vaid);
        }
        if (provider != null) {
            provider.release();
        }
    }
}
