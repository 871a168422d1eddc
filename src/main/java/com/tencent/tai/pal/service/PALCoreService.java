/*
 * Serves the PAL runtime to clients as a bound service: onBind hands every client the same
 * IPalCoreService stub. Its versionMatch records the caller's uid and version in ClientRegistry
 * and answers with a version string. getSupportInfo relays ServiceManager's support info, and
 * getService looks up a named component there and returns its binder. onCreate registers the
 * service with ServiceManager, and onDestroy clears ClientRegistry, so client records last only as
 * long as the service.
 */
package com.tencent.tai.pal.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.tai.pal.ClientRegistry;
import com.tencent.tai.pal.IPalCoreService;
import com.tencent.tai.pal.PalComponent;
import com.tencent.tai.pal.VersionInfo;

/**
 * The core service for PAL runtime.
 */
public class PALCoreService extends Service implements PalComponent {

  /**
   * Static, so the startup broadcast is sent once per process even if the service is created
   * again.
   */
  private static boolean startupBroadcastSent = false;

  private IPalCoreService.Stub binder = new IPalCoreService.Stub() {
    @Override public String versionMatch(final String clientVersionJsonStr)
        throws RemoteException {
      VersionInfo clientVersionInfo = VersionInfo.fromJsonString(clientVersionJsonStr);

      Log.i("PAL_SDK","PALCoreService.versionMatch clientVersionInfo:"+clientVersionJsonStr);

      VersionInfo serverVersionInfo = VersionInfo.getLocalVersion();

      Log.i("PAL_SDK","PALCoreService.versionMatch serverVersionInfo:"+serverVersionInfo);

      // Both versions are logged before this check, and the client is registered only after it
      // passes.
      if (clientVersionInfo == null) {
        throw new IllegalArgumentException("client versionInfo should NOT be NULL");
      }

      int uid = Binder.getCallingUid();
      ClientRegistry.register(uid, clientVersionInfo);

      Log.i("PAL_SDK","client uid:"+uid+" ClientVersionInfo:"+clientVersionInfo);

      // Only a client with a lower major version is special-cased. For example, with server major
      // 3, a client reporting 0 gets the all-zero reply, 2 is rejected, and 1 falls through to the
      // server version. An equal or higher client major also gets the server version.
      if (serverVersionInfo.getMajorVersion() > clientVersionInfo.getMajorVersion()) {
        switch (clientVersionInfo.getMajorVersion()) {
          case 0:
            // Clients reporting major version 0 get an all-zero version info
            Log.i("PAL_SDK", "PALCoreService.versionMatch return fake versionInfo:" + "{\"mBuildNumber\":0,\"mDebugVersion\":false,\"mFeatureVersion\":0,\"mFixVersion\":0,\"mMajorVersion\":0,\"mVersionCode\":0,\"mVersionName\":\"0.0.0.0\"}");
            return "{\"mBuildNumber\":0,\"mDebugVersion\":false,\"mFeatureVersion\":0,\"mFixVersion\":0,\"mMajorVersion\":0,\"mVersionCode\":0,\"mVersionName\":\"0.0.0.0\"}";
          case 2:
            throw new IllegalArgumentException("version 2.x is no longer supported, please update to 3.x");
          default:
        }
      }

      return serverVersionInfo.toString();
    }

    @Override public String getSupportInfo() throws RemoteException {
      Log.i("PAL_SDK","PALCoreService.getSupportInfo SupportInfo:"+ServiceManager.getInstance().getSupportInfo());
      return ServiceManager.getInstance().getSupportInfo();
    }

    @Override public IBinder getService(String name, String token) throws RemoteException {
      AudioServiceInterface serviceComponent =
          ServiceManager.getInstance().getService(name);
      // An unknown name raises IllegalArgumentException instead of returning a null binder.
      if (serviceComponent == null) {
        throw new IllegalArgumentException("Service:" + name + " not supported.PALCoreService versionName:3.13.1.62 versionCode:202102071049");
      }
      return serviceComponent.getBinder();
    }
  };

  @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override public void onCreate() {
    super.onCreate();
    Log.i("PAL_SDK", "PALCoreService.onCreate");

    ServiceManager.getInstance().register(this);
    if (!startupBroadcastSent) {
      startupBroadcastSent = true;
      Intent intent = new Intent("tai_pal_core_service_start_up");
      intent.putExtra("package_name", this.getPackageName());
      sendBroadcast(intent);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Drops every registration made through versionMatch.
    ClientRegistry.clear();
  }
}
