/*
 * Final class with one static report method taking a callback, a type and an id.
 */
package app.vip.report;

import androidx.annotation.Nullable;

public final class VipReportUtil {

  // 空实现，不做任何处理
  public static void report(VipInfoCallback callback,
                            @Nullable String type, @Nullable String id) {
  }
}
