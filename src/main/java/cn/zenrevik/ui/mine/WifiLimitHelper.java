/*
 * Gates a network action on connectivity and the wifi-only setting before running the caller's
 * listener. With no network it shows a toast and stops. With the wifi-only option on and a
 * non-wifi connection it asks through a dialog; otherwise it calls the listener straight away.
 */
package cn.zenrevik.ui.mine;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;

public class WifiLimitHelper {
	public interface onClickConnnetNetworkListener {
		public void onClickConnnet();
	}

	public static void showLimitDialog(final onClickConnnetNetworkListener listener){
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.show("\u6ca1\u6709\u8054\u7f51\uff0c\u6682\u65f6\u4e0d\u80fd\u4f7f\u7528\u54e6");
			return;
		} else if (ConfMgr.getBoolValue("", "audition_use_only_wifi_enable", false)
				&& !NetworkStateUtil.isWifi()) {
			DialogFragmentUtils.showWifiLimitDialog(MainActivity.getInstance(),
					new DialogFragmentUtils.WifiLimitDialogListener() {

						@Override
						public void WifiLimitDialogListener_OnClick(int code) {
							// Code 0 runs the action and sets the wifi-only option to false, so
							// later calls on a non-wifi network go straight to the listener. The
							// option changes only when a listener was given, and code 1 and any
							// other code do nothing.
							switch (code) {
							case 0:
								if (listener != null) {
									listener.onClickConnnet();
									ConfMgr.setBoolValue("",
											"audition_use_only_wifi_enable", false,
											true);
								}
								break;
							case 1:
								break;
							}
						}
					});
		} else {
			if (listener != null) {
				listener.onClickConnnet();
			}
		}
		

	}
}
