/*
 * Wraps the remote Location component behind a singleton that loads it on demand and reports the
 * current position. initService registers a load listener for the "Location" component, fetches
 * ILocationApi on success and caches it; getLocation calls initService first if nothing is cached,
 * then calls itself again. Results come back through callbacks: onInit with a success flag, and
 * onLocation with a LocationInfo or null.
 */
package cn.zenrevik.kwmusiccar.taisdk.manager;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;

public class LocationManager {

    private LocationManager() {
    }

    /**
     * Cached remote API; null until a successful component load, and it then short-circuits every
     * later init.
     */
    private ILocationApi mLocationApi ;

    public static LocationManager getInstance() {
        return LocationManagerHolder.INSTANCE;
    }

    private static class LocationManagerHolder {
        private static final LocationManager INSTANCE = new LocationManager();
    }

    public void initService(final InitCallback callback) {
        Logger2.debug("LocationManager", "init callback: " + callback + ", mLocationApi: " + mLocationApi);
        // An already cached API reports success at once without registering another load listener.
        if (mLocationApi != null) {
            callback.onInit(true);
            return;
        }

        TAESFrameworkManager.getInstance().registerCompLoadListener("Location", new TAESCommonListener() {
            @Override
            public void onFail(int i, String s) {
                Logger2.debug("LocationManager", "registerCompLoad ServerCompConstant.LOCATION onFail errorCode = " + i + " msg = " + s);
                if (callback != null) {
                    callback.onInit(false);
                }
            }

            @Override
            public void onSuccess() {
                Logger2.debug("LocationManager", "registerCompLoad ServerCompConstant.LOCATION onSuccess");
                // The component loaded, but the API is used only when getApi returns a result
                // marked successful.
                APIResult result = TAESFrameworkManager.getInstance().getApi("Location", ILocationApi.class, null);
                if (result != null && result.isSuccess()) {

                    // Assigned before onInit(true) so a getLocation retry triggered by that
                    // callback finds the API and does not start another init.
                    mLocationApi = (ILocationApi) result.data;
                    Logger2.debug("LocationManager", "init api success: " + result);

                    if (callback != null) {
                        callback.onInit(true);
                    }
                } else {
                    Logger2.debug("LocationManager", "init api error: " + result);
                    if (callback != null) {
                        callback.onInit(false);
                    }
                }
            }
        });
    }

    public void getLocation(final LocationCallback callback) {
        Logger2.debug("LocationManager", "getLocation " + mLocationApi);
        if (mLocationApi == null) {
            initService(new InitCallback() {
                @Override
                public void onInit(boolean success) {
                    if (success) {
                        Logger2.debug("LocationManager", "getLocation onServiceInit failed");
                        // Retries only after the API is cached, so this recursion runs at most
                        // once per successful init.
                        getLocation(callback);
                    } else {
                        Logger2.debug("LocationManager", "getLocation onServiceInit failed");
                        // A failed component load is reported to the caller as a null location.
                        callback.onLocation(null);
                    }
                }
            });
            return;
        }

        LocationBean location = mLocationApi.getCurLocation();
        // No current fix from the service is also reported as null, so callers must handle null on
        // every failure path.
        if (location != null) {
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.latitude = location.latitude;
            locationInfo.longitude = location.longitude;
            Logger2.debug("LocationManager", "current location is latitude: " + locationInfo.latitude + ", longitude: " + locationInfo.longitude);
            callback.onLocation(locationInfo);
        } else {
            Logger2.debug("LocationManager", "current location is null");
            callback.onLocation(null);
        }
    }

    public interface LocationCallback {
        void onLocation(LocationInfo location);
    }

    public interface InitCallback {
        void onInit(boolean success);
    }

    /**
     * Inner (non-static) class; only LocationManager sets its private coordinates, callers just
     * read them.
     */
    public class LocationInfo {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
