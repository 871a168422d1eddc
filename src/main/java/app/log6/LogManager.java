/*
 * Keeps a local show type and mirrors it into app.log.LogManager, then chooses that logger's
 * printer, and also formats tracks, lists and catalogue items as log text. A user choice made
 * through setShowLog2 forces the type to 31 or 0. If applying it throws, the requested value is
 * kept so that updateLogState can retry it later. applyShowLog works separately, switching the
 * shared logger's enabled flag and the Xlog console output.
 */
package app.log6;

import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.FeatureUtils;

import app.log5.XlogManager;

import java.util.Iterator;
import java.util.List;

public class LogManager {
	/**
	 * 31 is the value written when logs are shown and 0 when they are hidden; setShowType can
	 * store any other int.
	 */
	private static int showType = 31;
	/**
	 * Written only when applying settings throws, so it holds the value to retry in
	 * updateLogState.
	 */
	private static boolean showLogEnabled;
	/**
	 * Set by setShowLog2 and never cleared; while false, applyLogSettings leaves the show type
	 * alone and only picks a printer.
	 */
	private static boolean userSetLog;
	/**
	 * Set only after a full successful apply; it stops updateLogState from reapplying the user's
	 * choice.
	 */
	private static boolean settingsApplied;

	private static void applyLogSettings(boolean showLog) {
		try {
			if (userSetLog) {
				if (showLog) {
					showType = 31;

					app.log.LogManager.setShowLogType(31);
				} else {
					showType = 0;

					app.log.LogManager.setShowLogType(0);
				}
			}

			// The printer follows the shared logger's current type, not the local field, so
			// setShowType must write both for the two to agree.
			if (app.log.LogManager.getShowLogType() == 0) {
				app.log.LogManager.setPrinter(null);
			} else if (FeatureUtils.isEnabled(7) && AppConfig.isSearchEnabled()) {
				app.log.LogManager.setPrinter(app.log.LogManager.getMarsPrinter());
			} else {
				app.log.LogManager.setPrinter(app.log.LogManager.getDefaultPrinter());
			}

			settingsApplied = true;
			Log.i("LogUtils", "设置成功");
		} catch (Exception e) {
			// settingsApplied keeps its earlier value, so a first failure leaves it false and the
			// next updateLogState retries with this value.
			showLogEnabled = showLog;
			Log.i("LogUtils", "未设置成功 isShowLog:" + showLogEnabled);
		}

	}

	/**
	 * Music elements go through musicToString and others through string concatenation, so a null
	 * element prints "null". Example: a list of one Music and the string "x" gives "[ music: ...
	 * item: x]"; a null or empty list appends "list is empty" after the opening bracket.
	 */
	public static String listToString(List list) {
		StringBuffer buffer = new StringBuffer("[");
		if (list != null && list.size() > 0) {
			int i = 0;

			for (int len = list.size(); i < len; ++i) {
				Object obj = list.get(i);
				if (obj instanceof Music) {
					buffer.append(" music: " + musicToString((Music) obj));
				} else {
					buffer.append(" item: " + list.get(i));
				}
			}

			buffer.append("]");
		} else {
			buffer.append("list is empty");
		}

		return buffer.toString();
	}

	public static String musicToString(Music music) {
		// Null yields a fixed text; otherwise prints rid, name, both free flags, the local path
		// and isStar.
		return music == null ? "muisc == null" : "music " + music.rid + " name: " + music.name + " playfree: " + music.isPlayFree() + " download free: " + music.isDownloadFree() + " path: " + music.getLocalPath() + " isStar:" + music.isStar;
	}

	public static String itemToString(BaseQukuItem item) {
		StringBuffer buffer = new StringBuffer();
		if (item == null) {
			buffer.append("item is null");
		} else {
			buffer.append("item: " + item.getClass().getSimpleName());
			buffer.append(" id: " + item.getId());
			buffer.append(" name: " + item.getName());
			if (item instanceof BaseQukuItemList) {
				buffer
						.append(" digest: " + ((BaseQukuItemList) item).getDigest());
			}

			if (item instanceof BillboardInfo) {
				// Each element is cast to TabInfo, so any other element type throws
				// ClassCastException.
				List list = ((BillboardInfo) item).getTabInfos();
				if (list != null && list.size() > 0) {
					buffer.append(" tabinfos: ");
					Iterator iterator = list.iterator();

					while (iterator.hasNext()) {
						TabInfo tabInfo = (TabInfo) iterator.next();
						buffer.append(" id: " + tabInfo.getId()
								+ " digest: " + tabInfo.getDigest());
					}
				}
			}
		}

		return buffer.toString();
	}

	public static void setShowLog2(boolean showLog) {
		Log.i("LogUtils", "SampleMusic(sample4.2.7.22).setShowLog()->showLog: " + showLog);

		// Must be set before applying, or applyLogSettings would skip writing the 31 or 0 type.
		userSetLog = true;
		applyLogSettings(showLog);
	}

	public static void setShowType(int showType) {
		Log.i("LogUtils", "setShowType：" + showType);

		LogManager.showType = showType;
		// Updates the type only; the printer stays as last chosen until applyLogSettings runs
		// again.
		app.log.LogManager.setShowLogType(showType);
	}

	public static void applyShowLog(boolean isShow) {
		app.log.LogManager.enabled = isShow;
		if (isShow) {
			XlogManager.getInstance().setConsoleLogOpen(false);
		} else {
			// The ternary reduces to the negation of isOnlyUseXlog: hidden logs open the console
			// unless only Xlog is used.
			XlogManager.getInstance().setConsoleLogOpen(!App.getInstance().isOnlyUseXlog() ? true : false);
		}
	}

	protected static void updateLogState() {
		if (userSetLog) {
			// Once a user choice has been applied, it is not reapplied here.
			if (!settingsApplied) {
				Log.i("LogUtils", "更新isShowLog：" + showLogEnabled);
				applyLogSettings(showLogEnabled);
			}
		} else {
			Log.i("LogUtils", "用户未设置isShowLog：" + showLogEnabled);
			// With userSetLog false, this only re-selects the printer from the shared logger's
			// current type.
			applyLogSettings(false);
		}

		Log.i("LogUtils", "ShowType：" + showType);
		// Runs on every path and pushes the local type after the printer was picked, so a printer
		// chosen from a different shared type can stay in place.
		app.log.LogManager.setShowLogType(showType);
	}

	public static int getShowType() {
		return showType;
	}

}
