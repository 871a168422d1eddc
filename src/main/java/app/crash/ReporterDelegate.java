/*
 * Wrapper that forwards every CrashReporter call unchanged to the reporter given at construction.
 * A null delegate fails with NullPointerException on the first forwarded call.
 */
package app.crash;

import android.app.Application;
import android.content.Context;

final class ReporterDelegate implements CrashReporter {

  /**
   * Assigned only in the constructor and never replaced.
   */
  private CrashReporter delegate;

  public ReporterDelegate(CrashReporter delegate) {
    this.delegate = delegate;
  }

  @Override
  public void setDeviceId(Context context, String deviceId) {
    delegate.setDeviceId(context, deviceId);
  }

  @Override
  public void setUserId(Context context, String userId) {
    delegate.setUserId(context, userId);
  }

  @Override
  public CrashFilter getFilter() {
    return delegate.getFilter();
  }

  @Override
  public void init(Application application, String processName) {
    delegate.init(application, processName);
  }
}
