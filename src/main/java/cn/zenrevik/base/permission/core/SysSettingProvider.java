/*
 * Supplies the intent that launchSettings starts to open the system settings screen.
 */
package cn.zenrevik.base.permission.core;

import android.content.Context;
import android.content.Intent;

/**
 * 提供打开系统设置界面的意图。
 */
public interface SysSettingProvider {
  Intent createSettingsIntent(Context context);
}
