/*
 * Exposes the in-process location engine to remote clients as an ILocationService binder. The
 * constructor calls startLocation, which attaches internal callback objects to the
 * LocationManager, LocationConfig and SimulateLocationManager singletons. Each callback converts
 * engine structs (TnLocation, District) into parcelable beans and broadcasts them to the
 * RemoteCallbackList of client listeners of that kind. NMEA strings are first handed to a
 * dedicated HandlerThread, while the other events broadcast on whichever thread the engine calls
 * them from. Query methods forward straight to the singletons, and isStarted keeps startLocation
 * from repeating its setup until stopTencentLocation clears it.
 */
package com.tencent.taes.location.server;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.tencent.taes.location.LocationLog;
import com.tencent.taes.location.impl.LocationConfig;
import com.tencent.taes.location.impl.LocationManager;
import com.tencent.taes.location.impl.SimulateLocationManager;
import com.tencent.taes.location.impl.listener.DistrictCallback;
import com.tencent.taes.location.impl.listener.LocationBootCallback;
import com.tencent.taes.location.impl.listener.LocationInfoCallback;
import com.tencent.taes.location.impl.listener.NemaCallback;
import com.tencent.taes.location.impl.listener.OriginalLocationCallback;
import com.tencent.taes.location.impl.listener.SatellitesCallback;
import com.tencent.taes.location.impl.struct.District;
import com.tencent.taes.location.impl.struct.TnLocation;
import com.tencent.taes.location.impl.utils.LocationUtils;
import com.tencent.taes.remote.api.location.ILocationService;
import com.tencent.taes.remote.api.location.bean.LatLng;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.bean.LocationDistrict;
import com.tencent.taes.remote.api.location.listener.IDistrictChangedListener;
import com.tencent.taes.remote.api.location.listener.ILocationBootListener;
import com.tencent.taes.remote.api.location.listener.ILocationListener;
import com.tencent.taes.remote.api.location.listener.ILocationSatellitesListener;
import com.tencent.taes.remote.api.location.listener.INemaListener;
import com.tencent.taes.remote.api.location.listener.IOriginalLocationListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationBinder extends ILocationService.Stub {
    private static final String TAG = "LocationBinder";
    /**
     * Set to true only as the last step of startLocation and back to false by stopTencentLocation;
     * startLocation returns early while it is true.
     */
    private AtomicBoolean isStarted = new AtomicBoolean(false);

    /**
     * One list per client event kind. Every broadcast method synchronizes on its list because
     * RemoteCallbackList allows only one beginBroadcast/finishBroadcast pair at a time, and the
     * engine may call in from several threads.
     */
    private RemoteCallbackList<ILocationListener> mRemoteLocationCallbackList = new RemoteCallbackList<ILocationListener>();
    private RemoteCallbackList<INemaListener> mRemoteNemaCallbackList = new RemoteCallbackList<INemaListener>();
    private RemoteCallbackList<IDistrictChangedListener> mRemoteDistrictCallbackList = new RemoteCallbackList<IDistrictChangedListener>();
    private RemoteCallbackList<ILocationSatellitesListener> mRemoteStatellitesCallbackList = new RemoteCallbackList<ILocationSatellitesListener>();
    private RemoteCallbackList<IOriginalLocationListener> mRemoteOriginalLocationCallbackList = new RemoteCallbackList<IOriginalLocationListener>();
    private RemoteCallbackList<ILocationBootListener> mRemoteLocationBootCallbackList = new RemoteCallbackList<ILocationBootListener>();

    /**
     * Engine-side location callback; both location fixes and GPS status changes are fanned out to
     * the same client list, mRemoteLocationCallbackList.
     */
    private LocationInfoCallback mLocationListener = new LocationInfoCallback() {
        @Override
        public void onLocationChanged(TnLocation location) {
            // A null fix is logged and dropped, so clients never receive a null LocationBean from
            // this path.
            if (location == null) {
                LocationLog.error(TAG, "mLocationListener error");
                return;
            }
            LocationBean locationOutternal = convertFromTNLocation(location);
            notifyClientsLocationInfoChanged(locationOutternal);
        }

        @Override
        public void onGpsStatusChanged(boolean enable, boolean bOpenGps) {
            notifyClientsGpsStatusChanged(enable,bOpenGps);
        }
    };

    /**
     * Created by initNmeaHander inside startLocation, which runs before addNemaListener, so
     * mNemaListener never posts to a null handler.
     */
    private Handler mHandler;
    private NemaCallback mNemaListener = new NemaCallback() {
        @Override
        public void onNemaChanged(final String nema) {
            // Posting moves the NMEA broadcast off the engine's calling thread onto the NMEA
            // notifier thread; the string is captured as a final local for the Runnable.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyClientsNemaInfoChanged(nema);
                }
            });

        }
    };

    private DistrictCallback mDistrictListener = new DistrictCallback() {
        @Override
        public void onDistrictChanged(District district) {
            // Null districts are logged and skipped, so clients never get a null LocationDistrict
            // from this callback.
            if (district == null) {
                LocationLog.error(TAG, "mDistrictListener error");
                return;
            }
            LocationLog.info(TAG, "mDistrictListener update:city name:" + district.cityName);
            LocationDistrict pubdistrict = convertFromDistrict(district);
            notifyClientsDistrictInfoChanged(pubdistrict);
        }
    };

    private SatellitesCallback mSatellitesListener = new SatellitesCallback() {
        @Override
        public void onSatellitesChanged(int statellites) {
            notifyClientsSatellitesNumInfoChanged(statellites);
        }
    };


    private OriginalLocationCallback mOriginalLocationListener = new OriginalLocationCallback() {
        @Override
        public void onOriginalLocationChanged(TnLocation location,int locationType,String locationDesc) {
            // Same null guard as mLocationListener; locationType and locationDesc pass through to
            // clients unchanged.
            if (location == null) {
                LocationLog.error(TAG, "mLocationListener error");
                return;
            }
            LocationBean locationOutternal = convertFromTNLocation(location);
            notifyClientsOriginalLocationInfoChanged(locationOutternal,locationType,locationDesc);
        }

    };

    /**
     * Registered on LocationConfig rather than LocationManager; success and error both go to the
     * single boot listener list.
     */
    private LocationBootCallback mLocationBootListener = new LocationBootCallback() {
        @Override
        public void onSuccess() {
            notifyLocationBootSucessChanged();
        }

        @Override
        public void onError(String cause) {
            notifyLocationBootErrorChanged(cause);
        }
    };


    /**
     * All four simulation callbacks have empty bodies, so simulation state changes produce no
     * client notification; clients read the state on demand through isSimulateLocation.
     */
    private SimulateLocationManager.SimulateStatusListener mSimulateStatusListener = new SimulateLocationManager.SimulateStatusListener() {
        @Override
        public void onSimulateStarted() {

        }

        @Override
        public void onSimulatePaused() {

        }

        @Override
        public void onSimulateResumed() {

        }

        @Override
        public void onSimulateStopped() {

        }
    };

    /**
     * Starting here means the engine runs as soon as the binder exists; the RemoteException is
     * only printed, and later client startLocation calls return early because isStarted is already
     * true.
     */
    public LocationBinder() {
        try {
            startLocation(0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new HandlerThread. getLooper blocks until the thread's looper exists and
     * returns null if the thread is not alive, in which case NMEA broadcasts fall back to the main
     * looper.
     */
    private void initNmeaHander(){
        HandlerThread mthread = new HandlerThread("NMEA NOTIFIER THREAD");
        mthread.start();
        Looper looper = mthread.getLooper();
        if(looper == null){
            LocationLog.error(TAG, "nmea handler looper create fail");
            looper = Looper.getMainLooper();
        }
        mHandler = new Handler(looper);
    }

    // A client that throws is skipped; the broadcast continues for the remaining clients.
    private void notifyClientsDistrictInfoChanged(LocationDistrict pubdistrict) {
        synchronized (mRemoteDistrictCallbackList) {
            final int N = mRemoteDistrictCallbackList.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    try {
                        mRemoteDistrictCallbackList.getBroadcastItem(i).onDistrictChanged(pubdistrict);
                    } catch (Exception e) {
                        LocationLog.logException(TAG,"notifyClientsDistrictInfoChanged exception caught", e);
                        e.printStackTrace();
                    }
                }
            } finally {
                mRemoteDistrictCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * Runs on the engine's calling thread, not on mHandler; the same bean instance is sent to
     * every client.
     */
    private void notifyClientsLocationInfoChanged(LocationBean locationOutternal) {


        synchronized (mRemoteLocationCallbackList) {
            final int N = mRemoteLocationCallbackList.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    try {
                        mRemoteLocationCallbackList.getBroadcastItem(i).onLocationChange(locationOutternal);
                    } catch (Exception e) {
                        LocationLog.logException(TAG,"notifyClientsLocationInfoChanged exception caught", e);
                        e.printStackTrace();
                    }
                }
            } finally {
                mRemoteLocationCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * Shares mRemoteLocationCallbackList and its lock with location updates, so a GPS status
     * broadcast and a location broadcast never run at the same time.
     */
    private void notifyClientsGpsStatusChanged(boolean bGpsState, boolean bOpenGps) {
        synchronized (mRemoteLocationCallbackList) {
            final int N = mRemoteLocationCallbackList.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    try {
                        mRemoteLocationCallbackList.getBroadcastItem(i).onGpsStatusChange(bGpsState, bOpenGps);
                    } catch (Exception e) {
                        LocationLog.logException(TAG,"notifyClientsGpsStatusChanged exception caught", e);
                        e.printStackTrace();
                    }
                }
            } finally {
                mRemoteLocationCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * Called only from the Runnable posted by mNemaListener, so it runs on the NMEA notifier
     * thread (or the main thread if looper creation failed).
     */
    private void notifyClientsNemaInfoChanged(String nema) {

        synchronized (mRemoteNemaCallbackList) {
            final int N = mRemoteNemaCallbackList.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    try {
                        mRemoteNemaCallbackList.getBroadcastItem(i).onNemaChange(nema);
                    } catch (Exception e) {
                        LocationLog.logException(TAG,"notifyClientsNemaInfoChanged exception caught", e);
                        e.printStackTrace();
                    }
                }
            } finally {
                mRemoteNemaCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * Boot success and boot error both broadcast over mRemoteLocationBootCallbackList, serialized
     * by the same lock.
     */
    private void notifyLocationBootSucessChanged() {
        synchronized (mRemoteLocationBootCallbackList) {
            final int N = mRemoteLocationBootCallbackList.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    try {
                        mRemoteLocationBootCallbackList.getBroadcastItem(i).onSuccess();
                    } catch (Exception e) {
                        LocationLog.logException(TAG,"notifyLocationBootSucessChanged exception caught", e);
                        e.printStackTrace();
                    }
                }
            } finally {
                mRemoteLocationBootCallbackList.finishBroadcast();
            }
        }

    }

    private void notifyLocationBootErrorChanged(String error) {
        synchronized (mRemoteLocationBootCallbackList) {
            final int N = mRemoteLocationBootCallbackList.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    try {
                        mRemoteLocationBootCallbackList.getBroadcastItem(i).onError(error);
                    } catch (Exception e) {
                        LocationLog.logException(TAG,"notifyLocationBootErrorChanged exception caught", e);
                        e.printStackTrace();
                    }
                }
            } finally {
                mRemoteLocationBootCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * Reached from two sources: engine raw fixes via mOriginalLocationListener and client-supplied
     * fused fixes via setFusionLocation. Listeners receive both through the same callback and
     * cannot tell which source sent them.
     */
    private void notifyClientsOriginalLocationInfoChanged(LocationBean location, int locationType, String descString) {
        synchronized (mRemoteOriginalLocationCallbackList) {
            final int N = mRemoteOriginalLocationCallbackList.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    try {
                        mRemoteOriginalLocationCallbackList.getBroadcastItem(i).onOriginalLocationChange(location,locationType,descString);
                    } catch (Exception e) {
                        LocationLog.logException(TAG,"notifyClientsOriginalLocationInfoChanged exception caught", e);
                        e.printStackTrace();
                    }
                }
            } finally {
                mRemoteOriginalLocationCallbackList.finishBroadcast();
            }
        }
    }

    private void notifyClientsSatellitesNumInfoChanged(int satelliteNum) {

        synchronized (mRemoteStatellitesCallbackList) {
            final int N = mRemoteStatellitesCallbackList.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    try {
                        mRemoteStatellitesCallbackList.getBroadcastItem(i).onSatellitesChanged(satelliteNum);
                    } catch (Exception e) {
                        LocationLog.logException(TAG,"notifyClientsSatellitesNumInfoChanged exception caught", e);
                        e.printStackTrace();
                    }
                }
            } finally {
                mRemoteStatellitesCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * Field-by-field copy into the parcelable type; a null district yields null rather than an
     * empty object.
     */
    public LocationDistrict convertFromDistrict(District district) {
        LocationDistrict pubdistrict = null;
        if (district != null) {
            pubdistrict = new LocationDistrict();
            pubdistrict.type = district.type;
            pubdistrict.districtID = district.districtID;
            pubdistrict.provinceID = district.provinceID;
            pubdistrict.cityID = district.cityID;
            pubdistrict.name = district.name;
            pubdistrict.provinceName = district.provinceName;
            pubdistrict.cityName = district.cityName;
            pubdistrict.districtName = district.districtName;
        }
        return pubdistrict;
    }

    /**
     * Copies each field that is assigned below into a new LocationBean; any LocationBean field not
     * assigned here keeps its default. Null input returns null.
     */
    public LocationBean convertFromTNLocation(TnLocation tnLocation) {
        LocationBean location = null;
        if (tnLocation != null) {
            location = new LocationBean();
            location.latitude = tnLocation.latitude;
            location.longitude = tnLocation.longitude;
            location.speed = tnLocation.speed;
            location.direction = tnLocation.direction;
            location.accuracy = tnLocation.accuracy;
            location.satellitesNum = tnLocation.satellitesNum;
            location.altitude = tnLocation.altitude;
            location.type = tnLocation.type;
            location.time = tnLocation.time;
            location.gpsQuality = tnLocation.gpsQuality;
            location.loctype = tnLocation.loctype;
            location.isSimulateLoc = tnLocation.isSimulateLoc;
            location.provider = tnLocation.provider;
            location.inPark = tnLocation.inPark;
            location.fixmode = tnLocation.fixmode;
            location.hdop = tnLocation.hdop;
            location.vdop = tnLocation.vdop;
            location.pdop = tnLocation.pdop;
            location.phonedir = tnLocation.phonedir;
            location.azimuth = tnLocation.azimuth;
            location.elevation = tnLocation.elevation;
            location.province = tnLocation.province;
            location.city = tnLocation.city;
            location.district = tnLocation.district;
            location.street = tnLocation.street;
        }
        return location;
    }

    @Override
    public String getLocationSDKVersion() throws RemoteException {
        return null;
    }

    @Override
    public LocationBean getCurLocation() throws RemoteException {
        // convertFromTNLocation maps null to null, so the client receives null when
        // LocationManager has no current fix.
        LocationBean locationOutternal = new LocationBean();
        TnLocation location = LocationManager.getInstance().getCurLocation();
        locationOutternal = convertFromTNLocation(location);
        return locationOutternal;
    }

    @Override
    public long getGpsTime() throws RemoteException {
        return LocationManager.getInstance().getGpsTime();
    }

    @Override
    public int getGpsSignalLevel() throws RemoteException {
        return LocationManager.getInstance().getGpsSignalLevel();
    }

    @Override
    public int getSatellitesNum() throws RemoteException {
        return LocationManager.getInstance().getSatellitesNum();
    }

    @Override
    public LocationDistrict getLastValidDistrict() throws RemoteException {
        LocationDistrict locationDistrict = new LocationDistrict();
        District districtCode = LocationManager.getInstance().getLastValidDistrict();
        locationDistrict = convertFromDistrict(districtCode);
        return locationDistrict;
    }

    @Override
    public LatLng getLastValidLocation() throws RemoteException {
        return LocationManager.getInstance().getLastValidLocation();
    }

    @Override
    public boolean isGpsAvailable() throws RemoteException {
        return LocationManager.getInstance().isGpsAvailable();
    }

    /**
     * Reads the simulation flag directly, because mSimulateStatusListener does not record state.
     */
    @Override
    public boolean isSimulateLocation() throws RemoteException {
        return SimulateLocationManager.getInstance().isSimulating();
    }

    /**
     * The timeout argument is only logged. The order of steps matters: the boot listener is set
     * before init, and the NMEA handler is created before the NMEA listener that posts to it.
     * isStarted is set last, after all listeners are attached.
     */
    @Override
    public void startLocation(int timeout) throws RemoteException {
        // This check and the later set are separate steps, so two concurrent first calls could
        // both run the setup.
        if(isStarted.get()){
            return;
        }
        LocationLog.info(TAG, "type:"+timeout);
        LocationConfig.getInstance().setLocationBootListener(mLocationBootListener);
        initNmeaHander();
        LocationManager.getInstance().init( LocationUtils.getContext());
        LocationManager.getInstance().addLocationListener(mLocationListener);
        LocationManager.getInstance().addNemaListener(mNemaListener);
        LocationManager.getInstance().addDistrictListener(mDistrictListener);
        LocationManager.getInstance().addSatellitesListener(mSatellitesListener);
        SimulateLocationManager.getInstance().setSimulateStatusListener(mSimulateStatusListener);
        LocationManager.getInstance().addOriginalLocationListener(mOriginalLocationListener);
        isStarted.set(true);
    }

    /**
     * Releases the simulator, detaches the satellite, district, NMEA and location listeners, then
     * stops the manager. Clearing isStarted lets a later startLocation rerun the full setup,
     * including init and a new NMEA thread.
     */
    @Override
    public void stopTencentLocation() throws RemoteException {
        SimulateLocationManager.getInstance().release();
        LocationManager.getInstance().removeSatellitesListener(mSatellitesListener);
        LocationManager.getInstance().removeDistrictListener(mDistrictListener);
        LocationManager.getInstance().removeNemaListener(mNemaListener);
        LocationManager.getInstance().removeLocationListener(mLocationListener);
        LocationManager.getInstance().stop();
        isStarted.set(false);
    }

    @Override
    public void registerLocationInfoListener(ILocationListener listener) throws RemoteException {
        // Taking the list lock keeps registration from interleaving with a location or GPS status
        // broadcast on this list.
        synchronized (mRemoteLocationCallbackList) {
            LocationLog.debug(TAG, "registerLocationInfoListener listener: " + listener);
            mRemoteLocationCallbackList.register(listener);
        }
    }

    @Override
    public void unregisterLocationInfoListener(ILocationListener listener) throws RemoteException {
        synchronized (mRemoteLocationCallbackList) {
            LocationLog.debug(TAG, "unregisterLocationInfoListener listener: " + listener);
            mRemoteLocationCallbackList.unregister(listener);
        }
    }

    @Override
    public void registerNemaInfoListener(INemaListener listener) throws RemoteException {

            // Registers without the outer lock, relying on RemoteCallbackList's own internal
            // locking. The new client is seen from the next beginBroadcast snapshot onward.
            LocationLog.debug(TAG, "registerNemaInfoListener listener: " + listener);
            mRemoteNemaCallbackList.register(listener);

    }

    @Override
    public void unregisterNemaInfoListener(INemaListener listener) throws RemoteException {

            LocationLog.debug(TAG, "unregisterNemaInfoListener listener: " + listener);
            mRemoteNemaCallbackList.unregister(listener);

    }

    @Override
    public void registerDistrictChangedListener(IDistrictChangedListener listener) throws RemoteException {

            // Same unlocked pattern as NMEA registration; RemoteCallbackList also removes the
            // client automatically if its process dies.
            LocationLog.debug(TAG, "registerDistrictChangedListener listener: " + listener);
            mRemoteDistrictCallbackList.register(listener);


    }

    @Override
    public void unregisterDistrictChangedListener(IDistrictChangedListener listener) throws RemoteException {
            LocationLog.debug(TAG, "unregisterDistrictChangedListener listener: " + listener);
            mRemoteDistrictCallbackList.unregister(listener);
    }

    @Override
    public void registerSatellitesChangedListener(ILocationSatellitesListener listener) throws RemoteException {
            // Same unlocked pattern; the satellite count reaches the client through
            // onSatellitesChanged.
            LocationLog.debug(TAG, "registerSatellitesChangedListener listener: " + listener);
            mRemoteStatellitesCallbackList.register(listener);

    }

    @Override
    public void unregisterSatellitesChangedListener(ILocationSatellitesListener listener) throws RemoteException {

            LocationLog.debug(TAG, "unregisterSatellitesChangedListener listener: " + listener);
            mRemoteStatellitesCallbackList.unregister(listener);

    }

    @Override
    public void registerOriginalLocationInfoListener(IOriginalLocationListener listener) throws RemoteException {

            // Uses the list lock, as the location and boot registrations do, so registration does
            // not overlap an original-location broadcast.
            synchronized (mRemoteOriginalLocationCallbackList){
                LocationLog.debug(TAG, "registerOriginalLocationInfoListener listener: " + listener);
                mRemoteOriginalLocationCallbackList.register(listener);
            }

    }

    @Override
    public void unregisterOriginalLocationInfoListener(IOriginalLocationListener listener) throws RemoteException {

            synchronized (mRemoteOriginalLocationCallbackList) {
                LocationLog.debug(TAG, "unregisterOriginalLocationInfoListener listener: " + listener);
                mRemoteOriginalLocationCallbackList.unregister(listener);
            }
    }

    /**
     * Passes the id straight to LocationManager; any restart behavior is defined there.
     */
    @Override
    public void restartWithWeCarId(String id) throws RemoteException {
        LocationManager.getInstance().restartWithWeCarId(id);
    }

    @Override
    public boolean hasWecarId() throws RemoteException {
        return LocationManager.getInstance().hasWecarId();
    }

    @Override
    public void startSimulateLocation(String file) throws RemoteException {
        // setSimulateFile returns the manager itself, so start runs on the same singleton with the
        // file just set.
        SimulateLocationManager.getInstance().setSimulateFile(file).start();
    }

    @Override
    public void stopSimulateLocation() throws RemoteException {
        SimulateLocationManager.getInstance().stopSimulate();
    }

    @Override
    public void setIsUseCarSpeed(boolean isuse) throws RemoteException {
        LocationManager.getInstance().setIsUseCarSpeed(isuse);
    }

    @Override
    public void registerLocationBootListener(ILocationBootListener listener) throws RemoteException {
        // Locked like the other boot-list operations, so registration cannot overlap a success or
        // error broadcast.
        synchronized (mRemoteLocationBootCallbackList) {
            LocationLog.debug(TAG, "registerLocationBootListener listener: " + listener);
            mRemoteLocationBootCallbackList.register(listener);
        }
    }

    @Override
    public void unregisterLocationBootListener(ILocationBootListener listener) throws RemoteException {
        synchronized (mRemoteLocationBootCallbackList) {
            LocationLog.debug(TAG, "unregisterLocationBootListener listener: " + listener);
            mRemoteLocationBootCallbackList.unregister(listener);
        }
    }


    @Override
    public void setFusionLocation(LocationBean loc,int locationType,String dateString) throws RemoteException {
        // A null bean is logged and ignored. Otherwise the client's fused fix is rebroadcast to
        // every original-location listener with its type and string unchanged.
        if (loc == null) {
            LocationLog.error(TAG, "setFusionLocation error");
            return;
        }
        notifyClientsOriginalLocationInfoChanged(loc,locationType,dateString);
    }

    @Override
    public boolean isLocationBootCloudConfig() throws RemoteException {
        return LocationConfig.getInstance().isLocationBootCloudConfig();
    }

    @Override
    public boolean hasSensor() throws RemoteException {
        // Constant answer: this binder reports no sensor whatever the device has.
        return false;
    }

    /**
     * Unlike the other overrides, this one declares no RemoteException and reads the value
     * straight from LocationConfig.
     */
    @Override
    public int getLocationConfigValue() {
        return LocationConfig.getInstance().getLocationConfigValue();
    }

    @Override
    public boolean isSupportIns() throws RemoteException {
        // INS support is decided by LocationConfig; this method only forwards the answer.
        return LocationConfig.getInstance().isSupportIns();
    }
}
