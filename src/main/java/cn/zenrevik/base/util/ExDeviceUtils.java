/*
 * Answers device questions on top of DeviceUtils: whether full screen is on, whether the screen
 * counts as portrait, and whether the CPU type code is one of two accepted values.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.res.Configuration;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import app.setting.SettingStore;

public class ExDeviceUtils extends DeviceUtils {
	private static int lastOrientation = -1;
	
	public static boolean isFullScreenEnabled(){
		// ConfMgr gets the stored fullScreen setting as its third argument, and that setting
		// itself falls back to true.
		return ConfMgr.getBooleanValue("", "key_set_full_screen", SettingStore.getInstance().getBoolean("fullScreen", true));
	}

	public static boolean isPortraitMode(boolean forced, Context context){
		// Multi-window counts as portrait before orientation is read; after that only
		// ORIENTATION_PORTRAIT returns true, so an undefined orientation gives false.
		if (MultiWindowUtil.isMultiWindow()){
			return true;
		}
		lastOrientation = App.getInstance().getResources().getConfiguration().orientation;
		if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE){
			return false;
		}
		return lastOrientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	public static boolean isSupportedCpu()
	{
        int cupType = FeatureUtils.getCpuAbi();
        return cupType == 4 || cupType == 1;
	}
}
