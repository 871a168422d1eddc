/*
 * Tracks permission requests that are waiting on a user answer, one entry per Activity or Fragment
 * target, in a list guarded by synchronizing on the list itself. requestPermissions reports
 * onGranted at once when nothing is denied. Otherwise it registers an entry and shows the IamUI
 * request dialog, whose OK button starts the platform request through the adapter. The platform
 * answer comes back through onRequestPermissionsResult, which removes the entry and hands the
 * results to the adapter. launchSettings registers an entry and opens the settings screen;
 * onActivityResult then checks again and either reports onGranted or starts requestPermissions
 * over.
 */
package cn.zenrevik.base.permission.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.BMAdapter;
import cn.zenrevik.base.permission.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理器，提供了检查权限、请求权限、打开设置界面等API。
 * 仅仅需要保证在一个应用中只能存在一个实例。
 */
public class ManagerPermissions  {
  /**
   * Request code for the settings screen; onActivityResult ignores results that carry any other
   * code.
   */
  private static final int REQUEST_CODE_SETTING = 65535;
  private PlatformAdapter platformAdapter = null;
  private SysSettingProvider settingProvider = null;
  /**
   * Counts constructions in the process; the constructor's assertion holds only for the first one.
   */
  private static int instanceCount = 0;
  /**
   * Pending requests. addRequest, removeRequest, cleanupRequests and handleResult assert that the
   * caller holds this list's monitor.
   */
  private final List<PermissionRequest> requests = new ArrayList<PermissionRequest>();


  public ManagerPermissions() {
    Util.assertTrue(++instanceCount == 1);
  }

  /**
   * One pending request; a null ui is replaced by the default UI built from the target's context.
   */
  private class PermissionRequest {
    private Object target;
    private Callback callback;
    private final int requestCode;
    private final String[] permissions;
    private IamUI ui = null;

    private PermissionRequest(Object target, Callback callback, int requestCode, String[] permissions, IamUI ui) {
      this.target = target;
      this.callback = callback;
      this.requestCode = requestCode;
      this.permissions = permissions;
      this.ui = ui;
      if (this.ui == null) {
        this.ui = Util.createDefaultUI(ManagerPermissions.this.getContext2(target));
      }
    }


    /**
     * Callers copy before removeRequest, because removal clears callback and target on the
     * original and the copy still needs them for reporting.
     */
    private PermissionRequest copy() {
      return new PermissionRequest(target, callback, requestCode, permissions, ui);
    }
  }

  /**
   * Stale entries are purged first. An existing entry for the same target is not replaced, and
   * findRequest returns the earliest one.
   */
  private void addRequest(Object target, Callback callback, int requestCode, String[] permissions, IamUI ui) {
    Util.assertTrue(Thread.holdsLock(this.requests));
    cleanupRequests();
    PermissionRequest r = new PermissionRequest(target, callback, requestCode, permissions, ui);
    this.requests.add(r);
  }

  /**
   * A null request is accepted because the dialog callbacks look up by target and may find
   * nothing. Clearing callback and target marks the entry, and cleanupRequests then drops it along
   * with any other marked entry.
   */
  private void removeRequest(PermissionRequest request) {
    if (request == null) {
      return;
    }
    Util.assertTrue(Thread.holdsLock(this.requests));
    request.callback = null;
    request.target = null;
    cleanupRequests();
  }

  private void cleanupRequests() {
    Util.assertTrue(Thread.holdsLock(this.requests));

    // Walking from the end keeps a removal at index i from shifting entries not yet visited. An
    // entry added with a null callback is also dropped here, so it lasts only until the next add
    // or remove.
    for (int i = this.requests.size() - 1; i >= 0; i--) {
      PermissionRequest request = this.requests.get(i);
      if (request == null) {
        this.requests.remove(i);
        continue;
      }
      if ((request.callback == null)) {
        this.requests.remove(i);
      } else if (request.target == null) {
        this.requests.remove(i);
      }
    }
  }

  /**
   * Matches by reference. Synchronized locks are reentrant, so handleResult can call this while
   * already holding the list.
   */
  private PermissionRequest findRequest(Object target) {
    synchronized (requests) {
      for (int i = 0, size = this.requests.size(); i < size; i++) {
        PermissionRequest request = this.requests.get(i);
        if (request == null) {
          continue;
        }
        if (request.target == target) {
          return request;
        }
      }
    }
    return null;
  }

  /**
   * Anything other than an Activity or a Fragment yields null; a detached Fragment may also yield
   * null.
   */
  private Activity getActivity2(Object object) {
    if (object instanceof Activity) {
      return ((Activity) object);
    }
    if (object instanceof Fragment) {
      return ((Fragment) object).getActivity();
    }
    return null;
  }

  private Context getContext2(Object object) {
    if (object instanceof Activity) {
      return ((Activity) object);
    }
    if (object instanceof Fragment) {
      return ((Fragment) object).getContext();
    }
    return null;
  }


  /**
   * The permissions argument is not compared: any entry for the same target counts as pending.
   */
  private boolean hasPendingRequest(Object target, String[] permissions) {
    if (target == null) {
      return false;
    }
    synchronized (requests) {
      for (int i = this.requests.size() - 1; i >= 0; i--) {
        final PermissionRequest request = this.requests.get(i);
        if (request.target == target) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * 处理结果。
   */
  private void handleResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
    Util.assertTrue(Thread.holdsLock(this.requests));
    // Only reached under the lock taken in onRequestPermissionsResult.
    PermissionRequest request = findRequest(target);
    if (request == null) {
      return;
    }
    PermissionRequest copy = request.copy();
    removeRequest(request);
    // An empty grantResults, as when the request was interrupted, is reported as onDenied instead
    // of going to the adapter.
    if (grantResults.length > 0) {
      platformAdapter.handleResult(target, copy.callback, copy.ui, requestCode, permissions, grantResults);
    } else {
      if (copy.callback != null) {
        copy.callback.onDenied(requestCode);
      }
    }
  }

  /**
   * 哪些权限被拒绝了。
   */
  public List<String> findDenied(Context context, String[] permissions) {
    // Needs an adapter, set by setAdapter or created by an earlier requestPermissions.
    return platformAdapter.findDenied(context, permissions);
  }

  /**
   * The target is going away (Activity or Fragment destroyed): drops its pending request.
   */
  public void onDestroy(Object target) {
    cancelRequest(target);
  }

  /**
   * Called by the adapters when the user confirms the denied dialog. The permissions can no
   * longer be asked for in place, so the system settings screen is opened; its result comes back
   * through onActivityResult, which checks again and reports with the same request code.
   */
  public void retryRequest(Object target, int requestCode, String[] permissions, Callback callback, IamUI ui) {
    launchSettings(target, requestCode, permissions, callback, ui);
  }

  /**
   * 取消请求。
   */
  public void cancelRequest(Object target) {
    // The lookup runs before the lock is taken; only the removal is done under it.
    PermissionRequest request = findRequest(target);
    if (request == null) {
      return;
    }
    synchronized (requests) {
      removeRequest(request);
    }
  }

  /**
   * 设置完成后。
   *
   * @param requestCode 请参考 打开设置界面时传入的值。
   */

  public void onActivityResult(Object target, int requestCode, int resultCode, Intent intent) {
    // Only results from the settings screen opened by launchSettings are handled here.
    if (requestCode != REQUEST_CODE_SETTING) {
      return;
    }
    PermissionRequest request = findRequest(target);
    if (request == null) {
      return;
    }
    PermissionRequest requestCopy = request.copy();
    synchronized (requests) {
      removeRequest(request);
    }

    final String[] permissions = requestCopy.permissions;
    final int request2 = requestCopy.requestCode;
    final Callback callback = requestCopy.callback;
    final IamUI ui = requestCopy.ui;
    // For a Fragment target the check uses its hosting Activity.
    List<String> deniedPermissions = platformAdapter.findDenied(getActivity2(target), permissions);
    if (deniedPermissions == null || deniedPermissions.size() == 0) {
      if (callback != null) {
        callback.onGranted(request2);
      }
      return;
    }
    // Still denied, so the whole flow restarts with the same request code, callback and ui,
    // including the request dialog.
    requestPermissions(target, request2, permissions, callback, ui);

  }

  /**
   * 请求权限结果回调。
   *
   * @param requestCode  请求码。
   * @param permissions  请求的权限。
   * @param grantResults 响应码。
   */
  public void onRequestPermissionsResult(Object target, int requestCode, String[] permissions
      , int[] grantResults) {
    synchronized (requests) {
      handleResult(target, requestCode, permissions, grantResults);
    }
  }

  /**
   * 请求权限
   *
   * @param requestCode 请求码。
   * @param permissions 请求的权限。
   * @param callback    请求权限结果回调。
   * @param ui          显示在对话框的UI。
   */
  public void requestPermissions(final Object target, final int requestCode, final String[] permissions, final Callback callback
      , IamUI ui) {
    // BMAdapter is the default unless setAdapter ran earlier.
    if (platformAdapter == null) {
      platformAdapter = new BMAdapter(this);
    }
    final List<String> denied = findDenied(getActivity2(target), permissions);
    // A target with any entry still pending gets onDenied and nothing else; the existing entry
    // stays.
    if (hasPendingRequest(target, permissions)) {
      if (callback != null) {
        callback.onDenied(requestCode);
      }
      return;
    }
    if (denied != null && denied.size() > 0) {
      if (ui == null) {
        ui = Util.createDefaultUI(getContext2(target));
      }
      // The entry is registered before the dialog shows, so hasPendingRequest refuses a second
      // call for the same target while the dialog is open.
      synchronized (requests) {
        addRequest(target, callback, requestCode, permissions, ui);
      }
      // The dialog lists only the denied permissions, while the platform request and the reported
      // results cover the full array.
      ui.showRequestDialog(denied.toArray(new String[denied.size()]), new IamUI.OnClickCancel() {
        @Override
        public void onCancel() {
          synchronized (requests) {
            PermissionRequest r = findRequest(target);
            removeRequest(r);
          }
          if (callback != null) {
            callback.onResult(requestCode, permissions, Util.getGrantResults(permissions, denied));
          }
        }
      }, new IamUI.OnClickOk() {
        @Override
        public void onOk() {
          // On true the entry stays until onRequestPermissionsResult. On false no answer will
          // come, so the entry is removed and onDenied is reported.
          if (!platformAdapter.startRequest(target, requestCode, permissions)) {
            synchronized (requests) {
              PermissionRequest r = findRequest(target);
              removeRequest(r);
            }
            if (callback != null) {
              callback.onDenied(requestCode);
            }
          }
        }
      });
    } else // 权限已经给了。
    {
      // Also reached when findDenied returns null; nothing is registered in this case.
      if (callback != null) {
        callback.onGranted(requestCode);
      }
    }
  }

  /**
   * 设置平台适配层。
   */
  public void setAdapter(PlatformAdapter platformAdapter) {
    this.platformAdapter = platformAdapter;
  }

  /**
   * 打开设置界面。
   *
   * @param requestCode 请求码。
   * @param permissions 权限。
   * @param callback    结果回调。
   * @param ui          ui。
   */
  public void launchSettings(Object target, int requestCode, String[] permissions, final Callback callback
      , IamUI ui) {
    if (settingProvider == null) {
      // Created on first use and kept for later calls.
      this.settingProvider = Util.createSettingProvider();
    }
    boolean isFragment = target instanceof Fragment;
    // Any target that is not a Fragment is cast to Activity, so other types throw
    // ClassCastException.
    Context context = isFragment ?((Fragment) target).getContext() : (Activity) target;
    Intent intent = this.settingProvider.createSettingsIntent(context);
    try {
      if (target instanceof Fragment) {
        ((Fragment) target).startActivityForResult(intent, REQUEST_CODE_SETTING);
      } else {
        ((Activity) target).startActivityForResult(intent, REQUEST_CODE_SETTING);
      }
    } catch (Exception e) {
      // If the provider's intent cannot be started, the default settings intent is tried. A
      // failure there propagates, and no entry is registered.
      intent = Util.DefaultSettingProvider.getDefaultIntent(context);
      if (isFragment) {
        ((Fragment) target).startActivityForResult(intent, REQUEST_CODE_SETTING);
      } else {
        ((Activity) target).startActivityForResult(intent, REQUEST_CODE_SETTING);
      }
    }
    // The entry is registered after launching, so onActivityResult finds it under this target.
    synchronized (requests) {
      addRequest(target, callback, requestCode, permissions, ui);
    }
  }

  /**
   * Platform layer that the manager delegates checks, requests and result handling to.
   */
  public interface PlatformAdapter {

    /**
     * Handles the platform's answer to a request started by startRequest.
     */
    void handleResult(Object target, Callback callback, IamUI ui, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returns the permissions that are not granted yet; never null.
     */
    List<String> findDenied(Context context, String[] permissions);

    /**
     * Starts the platform request. True when a result will come back through
     * onRequestPermissionsResult or onActivityResult.
     */
    boolean startRequest(Object target, int requestCode, String[] permissions);
  }
}
