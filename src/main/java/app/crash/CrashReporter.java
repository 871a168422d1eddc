/*
 * Contract a crash reporter fulfills: setup per process, device and user id updates, and supplying
 * a crash filter.
 */
package app.crash;

import android.app.Application;
import android.content.Context;

public interface CrashReporter {
  void setDeviceId(Context context, String deviceId);

  void setUserId(Context context, String userId);

  CrashFilter getFilter();

  void init(Application application, String processName);
}
