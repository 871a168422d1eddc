/*
 * Receives VIP status events, each keyed by a nullable id and name: info loaded with a VipUserInfo
 * list, or expired, renewed or cancelled.
 */
package app.vip.report;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

public interface VipInfoCallback {
  void onVipInfoLoaded(@Nullable String id, @Nullable String name, @Nullable List<VipUserInfo> info);

  void onVipExpired(@Nullable String id, @Nullable String name);

  void onVipRenewed(@Nullable String id, @Nullable String name);

  void onVipCancelled(@Nullable String id, @Nullable String name);
}
