package cn.zenrevik.base.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cn.zenrevik.base.permission.box.KwPermissionUI;
import cn.zenrevik.base.permission.core.IamUI;
import cn.zenrevik.base.permission.core.SysSettingProvider;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers of the permission manager: assertions, the default dialog front end, the settings
 * screen intent and the texts shown in the dialogs.
 */
public final class Util {

  private Util() {
  }

  /**
   * Internal invariant check of the manager; a failure is a programming error.
   */
  public static void assertTrue(boolean condition) {
    if (!condition) {
      throw new IllegalStateException("permission manager: assertion failed");
    }
  }

  /**
   * The dialog front end used when the caller passes none. A null context gives a front end that
   * fails when it has to show something, as a request without a context cannot show a dialog.
   */
  public static IamUI createDefaultUI(Context context) {
    return new KwPermissionUI(context);
  }

  /**
   * Grant results for {@code permissions}: denied for those in {@code denied}, granted for the rest.
   */
  public static int[] getGrantResults(String[] permissions, List<String> denied) {
    int[] results = new int[permissions.length];
    for (int i = 0; i < permissions.length; i++) {
      boolean isDenied = denied != null && denied.contains(permissions[i]);
      results[i] = isDenied ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
    }
    return results;
  }

  public static SysSettingProvider createSettingProvider() {
    return new DefaultSettingProvider();
  }

  /**
   * Opens the vendor's permission editor where one is known (MIUI), otherwise the app details page.
   * launchSettings falls back to {@link #getDefaultIntent} when the vendor screen cannot start.
   */
  public static class DefaultSettingProvider implements SysSettingProvider {

    @Override
    public Intent createSettingsIntent(Context context) {
      String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
      if (manufacturer.contains("xiaomi")) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return intent;
      }
      return getDefaultIntent(context);
    }

    /**
     * The app details page of the system settings, present on every device.
     */
    public static Intent getDefaultIntent(Context context) {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.fromParts("package", context.getPackageName(), null));
      return intent;
    }
  }

  /**
   * Message of the denied dialog, naming the permission groups.
   */
  public static String getPermissionMessage(String[] permissions) {
    return buildDeniedMessage(joinNames(toGroupNames(permissions)));
  }

  /**
   * Message of the denied dialog with names given by the caller. {@code permissions} is only
   * used when {@code names} is empty.
   */
  public static String getCustomPermissionMessage(String[] names, String[] permissions) {
    if (names == null || names.length == 0) {
      return getPermissionMessage(permissions);
    }
    return buildDeniedMessage(joinNames(names));
  }

  /**
   * Message of the dialog shown before the system request, naming the permission groups.
   */
  public static String getRequestMessage(String[] permissions) {
    return buildRequestMessage(joinNames(toGroupNames(permissions)));
  }

  /**
   * Message of the dialog shown before the system request, with the given strings as names.
   */
  public static String getCustomRequestMessage(String[] names) {
    return buildRequestMessage(joinNames(names));
  }

  private static String buildRequestMessage(String names) {
    return "为了正常使用该功能，需要获取以下权限：" + names + "。";
  }

  private static String buildDeniedMessage(String names) {
    return "以下权限已被拒绝：" + names + "。请在系统设置中开启后再试。";
  }

  private static String joinNames(String[] names) {
    Set<String> unique = new LinkedHashSet<>();
    if (names != null) {
      for (String name : names) {
        if (name != null && name.length() > 0) {
          unique.add(name);
        }
      }
    }
    StringBuilder sb = new StringBuilder();
    for (String name : unique) {
      if (sb.length() > 0) {
        sb.append('、');
      }
      sb.append(name);
    }
    return sb.toString();
  }

  private static String[] toGroupNames(String[] permissions) {
    if (permissions == null) {
      return new String[0];
    }
    String[] names = new String[permissions.length];
    for (int i = 0; i < permissions.length; i++) {
      names[i] = getGroupName(permissions[i]);
    }
    return names;
  }

  /**
   * User-facing name of the group a permission belongs to; unknown permissions keep their own name.
   */
  public static String getGroupName(String permission) {
    if (permission == null) {
      return "";
    }
    switch (permission) {
      case Manifest.permission.READ_EXTERNAL_STORAGE:
      case Manifest.permission.WRITE_EXTERNAL_STORAGE:
        return "存储";
      case Manifest.permission.READ_PHONE_STATE:
      case Manifest.permission.CALL_PHONE:
        return "电话";
      case Manifest.permission.ACCESS_FINE_LOCATION:
      case Manifest.permission.ACCESS_COARSE_LOCATION:
        return "位置";
      case Manifest.permission.RECORD_AUDIO:
        return "麦克风";
      case Manifest.permission.CAMERA:
        return "相机";
      case Manifest.permission.READ_CONTACTS:
      case Manifest.permission.WRITE_CONTACTS:
      case Manifest.permission.GET_ACCOUNTS:
        return "通讯录";
      case Manifest.permission.READ_CALENDAR:
      case Manifest.permission.WRITE_CALENDAR:
        return "日历";
      case Manifest.permission.SEND_SMS:
      case Manifest.permission.RECEIVE_SMS:
      case Manifest.permission.READ_SMS:
        return "短信";
      case Manifest.permission.BODY_SENSORS:
        return "传感器";
      case Manifest.permission.SYSTEM_ALERT_WINDOW:
        return "悬浮窗";
      case Manifest.permission.WRITE_SETTINGS:
        return "修改系统设置";
      default:
        int dot = permission.lastIndexOf('.');
        return dot >= 0 ? permission.substring(dot + 1) : permission;
    }
  }
}
