/*
 * Static entry point that holds at most one process-wide crash reporter. init creates it once, and
 * later calls use it for device and user id updates. Every call is a no-op until init has stored a
 * reporter.
 */
package app.crash;

import android.app.Application;
import android.content.Context;

public class CrashReportFacade {

  private volatile static CrashReporter instance;

  public synchronized static void init(final Application context, final String processName, final int flavor,
                                       CrashReporter reporter) {
    if (instance != null) {
      return;
    }

    // Only flavor 1 installs a reporter. Any other flavor leaves instance null, so a later init
    // call can still install one.
    if (flavor == 1) {
      instance = new ReporterDelegate(reporter);
    }
    if (instance != null) {
      instance.init(context, processName);
    }
  }

  public static void setDeviceId(Context context, String deviceId) {
    if (instance != null) {
      instance.setDeviceId(context, deviceId);
    }
  }

  public static void setUserId(Context context, String userId) {
    if (instance != null) {
      instance.setUserId(context, userId);
    }
  }

}
