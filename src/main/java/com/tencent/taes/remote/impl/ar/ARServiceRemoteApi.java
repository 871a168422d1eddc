/*
 * Forwards each AR rendering, surface, calibration and configuration call to a remote IARService
 * proxy built from a binder. The proxy is created in the constructor from the connect binder and
 * replaced whenever binderConnect delivers a new one. Every forwarding method first checks the
 * proxy for null and catches RemoteException, answering with a fixed fallback: false for boolean
 * calls, 0 for getARConfig, -1 for startCalibration and null for testService. Void calls simply do
 * nothing. subscribeModuleBinder reports the fixed module name and the Stub class name that pair
 * with this proxy.
 */
package com.tencent.taes.remote.impl.ar;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;
import android.view.Surface;

import com.tencent.taes.remote.api.ar.IARService;
import com.tencent.taes.remote.api.ar.IARServiceApi;
import com.tencent.taes.remote.api.ar.IARStatusMonitorListener;
import com.tencent.taes.remote.impl.BaseRemoteApi;

public class ARServiceRemoteApi extends BaseRemoteApi implements IARServiceApi {

    private static final String TAG = ARServiceRemoteApi.class.getSimpleName();

    /**
     * Stays null when asInterface is handed a null binder, which is why every forwarding method
     * tests it before calling.
     */
    private IARService mARService;

    private ARServiceRemoteApi(IBinder connectBinder, IBinder codeBinder) {
        super(connectBinder, codeBinder);
        mARService = IARService.Stub.asInterface(connectBinder);
    }

    @Override
    public void binderConnect(IBinder connectBinder) {
        // Each reconnect swaps in a proxy for the newly delivered binder, so later calls go to the
        // freshly bound service rather than the one from construction.
        mARService = IARService.Stub.asInterface(connectBinder);
    }

    @Override
    public void binderDisConnect() {

    }

    @Override
    public boolean changeSurface(Surface surface, int width, int height, int orientation) {
        // A missing proxy gives the same false as a failed remote call, so callers cannot tell an
        // unbound service from a rejected request.
        if (mARService == null) {
            return false;
        }
        try {
            // Surface and dimensions are passed through unchanged; no range checks are made on
            // width, height or orientation here.
            return mARService.changeSurface(surface, width, height, orientation);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean connectSurface(Surface surface) {
        if (mARService == null) {
            return false;
        }
        try {
            return mARService.connectSurface(surface);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void debugMode(boolean isDebugMode) {
        // Void calls are dropped silently when unbound; nothing is queued for a later connect.
        if (mARService == null) {
            return;
        }
        try {
            mARService.debugMode(isDebugMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean disconnectSurface() {
        if (mARService == null) {
            return false;
        }
        try {
            return mARService.disconnectSurface();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void fastForward(double ratio) {
        if (mARService == null) {
            return;
        }
        try {
            mARService.fastForward(ratio);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getARConfig(int key) {
        // 0 is returned both when unbound and after a RemoteException, so a real stored value of 0
        // cannot be told apart from failure.
        if (mARService == null) {
            return 0;
        }
        try {
            return mARService.getARConfig(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Reached only when the remote call threw, since the success path returns inside the try.
        return 0;
    }

    @Override
    public boolean initRender() {
        if (mARService == null) {
            return false;
        }
        try {
            return mARService.initRender();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean recordData(boolean isRecord) {
        if (mARService == null) {
            return false;
        }
        try {
            return mARService.recordData(isRecord);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void registerStatusListener(int code, IARStatusMonitorListener listener) {
        // Nothing is recorded locally, so a listener registered while unbound is not attached
        // after a later binderConnect.
        if (mARService == null) {
            return;
        }
        try {
            mARService.registerStatusListener(code, listener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setARConfig(int key, int value) {
        if (mARService == null) {
            return;
        }
        try {
            mARService.setARConfig(key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setScreenInfo(int width, int height, int virtualDisplayId) {
        if (mARService == null) {
            return;
        }
        try {
            mARService.setScreenInfo(width, height, virtualDisplayId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int startCalibration(int type) {
        // -1 marks both the unbound case and a failed remote call.
        if (mARService == null) {
            return -1;
        }
        try {
            return mARService.startCalibration(type);
        }   catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public boolean startRender() {
        if (mARService == null) {
            return false;
        }
        try {
            return mARService.startRender();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean stopRender() {
        if (mARService == null) {
            return false;
        }
        try {
            return mARService.stopRender();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        // Both parts are constant: the first is the module name "ARServer", the second the fully
        // qualified name of the generated Stub class.
        return new Pair<>("ARServer", IARService.Stub.class.getName());
    }

    @Override
    public void switchDataSource(int type) {
        if (mARService == null) {
            return;
        }
        try {
            mARService.switchDataSource(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String testService(String message, long delayTime) {
        // null stands for either no service or a failed call; a non-null reply comes only from the
        // remote side.
        if (mARService == null) {
            return null;
        }
        try {
            return mARService.testService(message, delayTime);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean unInitRender() {
        if (mARService == null) {
            return false;
        }
        try {
            return mARService.unInitRender();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void unregisterStatusListener(int code, IARStatusMonitorListener listener) {
        // Mirrors registration: when unbound the call is skipped, so the remote side keeps any
        // listener it already holds.
        if (mARService == null) {
            return;
        }
        try {
            mARService.unregisterStatusListener(code, listener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
