/*
 * Starts the PAL service connection for an Android Context and logs what the platform reports once
 * the connection is up. A caller creates an instance with with(context), can attach its own
 * connection listener with listener(...), and then calls init(). init() registers the shared
 * static logging listener and passes a config carrying the caller's listener to
 * PALServiceManager.init. The caller's listener is read only inside init(), so it must be set
 * before init() runs; setting it afterwards does not affect that connection.
 */
package com.tencent.taes.pal;

import android.content.Context;
import android.support.annotation.Keep;

import com.tencent.taes.TaesLog2;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.DeviceInfo;
import com.tencent.tai.pal.client.PALServiceManager;

@Keep
public class PALInitHelper {
    private static final String TAG = "PALInitHelper";
    /**
     * Context handed to the service config builder in init(), held for the lifetime of this
     * helper.
     */
    private Context context;

    private PALInitHelper(Context context) {
        this.context = context;
    }

    /**
     * Caller-supplied listener placed into the service config; if listener(...) is never called it
     * stays null and setListener receives null.
     */
    private PALServiceManager.ConnectionListener listener;

    /**
     * One static listener shared by every helper instance; it only logs connection events and is
     * added on each init() call alongside the caller's own listener.
     */
    private static PALServiceManager.ConnectionListener mManagerStateListener =
            new PALServiceManager.ConnectionListener() {
                @Override
                public void onConnected(PlatformSupportInfo info) {
                    TaesLog2.debug(TAG,"PALServiceManager onConnected");
                    // Builds one info line piece by piece; each remote query has its own try
                    // block, so a failing lookup drops only its own field and the remaining fields
                    // are still logged.
                    String log = "";
                    // The local version is read outside any try block, so an exception here ends
                    // the callback before anything is logged.
                    log += "LocalVersionName=" + PALServiceManager.getLocalVersion().getVersionName();
                    try {
                        log += " RemoteVersionName=" + PALServiceManager.getRemoteVersion().getVersionName();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        log += " DeviceId=" + PALServiceManager.getService(DeviceInfo.class).getDeviceId();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        log += " VehicleId=" + PALServiceManager.getService(DeviceInfo.class).getVehicleId();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        log += " Channel=" + PALServiceManager.getService(DeviceInfo.class).getChannel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        // The API version value picks the label: 0 default, 1 remote, 2 local, any
                        // other value unknown; for example 2 appends
                        // "CurrentAdaptationType=ADAPTATION_TYPE_LOCAL".
                        int type = PALServiceManager.getApiVersion();
                        switch (type) {
                            case 0:
                                log += " CurrentAdaptationType=ADAPTATION_TYPE_DEFAULT";
                                break;
                            case 1:
                                log += " CurrentAdaptationType=ADAPTATION_TYPE_REMOTE";
                                break;
                            case 2:
                                log += " CurrentAdaptationType=ADAPTATION_TYPE_LOCAL";
                                break;
                            default:
                                log += " CurrentAdaptationType=ADAPTATION_TYPE_UNKNOWN";
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        log += " CurrentAdaptationPackageName=" + PALServiceManager.getServiceVersion();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    TaesLog2.info(TAG, log);
                }

                @Override
                public void onDisconnected() {
                    TaesLog2.debug(TAG,"PALServiceManager onDisconnected");
                }

                @Override
                public void onError(int error) {
                    // Maps the numeric error code to a constant-style name for the debug log;
                    // codes 1 to 4 have names, and any other value, including 0 or a negative one,
                    // becomes ERROR_UNKNOWN.
                    String errorString;

                    switch (error) {
                        case 1: {
                            errorString = "ERROR_REMOTE_VERSION_NOT_MATCH";
                            break;
                        }

                        case 2: {
                            errorString = "ERROR_REMOTE_INNER_ERROR";
                            break;
                        }

                        case 3: {
                            errorString = "ERROR_BIND_SERVICE_EXCEPTION";
                            break;
                        }

                        case 4: {
                            errorString = "ERROR_BIND_SERVICE_FAILURE";
                            break;
                        }

                        default:
                            errorString = "ERROR_UNKNOWN";
                    }
                    TaesLog2.debug(TAG,"PALServiceManager onError:" + errorString);
                }
            };

    /**
     * Each call returns a new helper, so a listener set on one instance does not carry over to
     * another.
     */
    public static PALInitHelper with(Context context) {
        return new PALInitHelper(context);
    }

    public void init(){
        // The static logger is added as a manager listener before init is called, while the
        // caller's listener travels separately inside the built config.
        PALServiceManager.addListener(mManagerStateListener);
        PALServiceManager.ServiceConfig.ServiceConfigBuilder builder = new PALServiceManager.ServiceConfig.ServiceConfigBuilder(this.context);
        builder.setListener(listener);
        PALServiceManager.init(builder.build());
    }

    /**
     * Returns this so calls can be chained, e.g. with(ctx).listener(l).init(); a later call
     * replaces the earlier listener.
     */
    public PALInitHelper listener(PALServiceManager.ConnectionListener listener) {
        this.listener = listener;
        return this;
    }
}
