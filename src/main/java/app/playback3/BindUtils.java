/*
 * Singleton whose one method logs each bind request, then passes a non-null VIP user group to the
 * feature dialog; a null group is logged as an error and nothing is shown.
 */
package app.playback3;

import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;

import app.bean.VipUserGroup;
import app.log.LogManager;

public final class BindUtils {
    public static final BindUtils INSTANCE = new BindUtils();
    private static final String TAG = "BindUtils";

    private static KwDate syncDate = new KwDate();
    private BindUtils() {
    }

    public final void bindVirtual(VipUserGroup vipBindInfo) {
        LogManager.info(TAG, "bindVirtual");
        if (vipBindInfo == null) {
            LogManager.error(TAG, "bind step vipBindInfo null");
            return;
        }
        DialogUtils.showFeatureDialog(vipBindInfo);
    }
}
