/*
 * Stores and reads car audio effect presets in the car_effect table, converting between
 * CarEffxParams, JSON objects, ContentValues and Cursor rows. Queries and updates go through the
 * application's content resolver, using the provider's base uri with car_effect appended.
 * saveEffects writes straight into the writable database from DataBaseManager. Both value builders
 * fill the showing column from isShowing, and reads return only rows whose showing is 1, so
 * isShowing decides which presets lookups can see.
 */
package cn.zenrevik.unkeep.mod.audioeffect;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.log.LogMgr;
import app.caraudio.PeldeFenInfo;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeldeFenDbMgr {
	private final static String logTag = "PeldeFenDbMgr";

	/**
	 * Cache of effect names split from the configured list, filled on the first isShowing call
	 * that gets past the empty check and reused afterwards.
	 */
	private static List<String> showingEffectList;

	private static ContentValues toContentValues(CarEffxParams params) {
		ContentValues values = new ContentValues();
		values.put("carname", params.getCarName());
		values.put("name", params.getName());
		values.put("effectid", params.getId());
		values.put("I360Surround", params.n360Surround);
		values.put("BassGain", params.nBassGain);
		values.put("Clarity", params.nClarity);
		values.put("LFreqSpkCompMode", params.nLFreqSpkCompMode);
		values.put("HFreqSpkCompMode", params.nHFreqSpkCompMode);
		values.put("ImgEnhance", params.nImageEnhance);
		values.put("showing", isShowing(params.getCarName()) ? 1 : 0);
    values.put("SpeakerCount",params.nSpeakerCount);
		// One EQ column is written per entry of nEQBandsGain, so a ten-band array fills EQ0
		// through EQ9, the range cursorToParams reads back.
		int[] bandGains = params.nEQBandsGain;
		for (int i = 0; i < bandGains.length; i++) {
			values.put("EQ" + i, bandGains[i]);
		}
		return values;
	}

	/**
	 * Reads only the car name, name and effect id from the cursor's current row, which is enough
	 * for a listing; the caller must already have moved the cursor onto a row.
	 */
	public static PeldeFenInfo cursorToPeldeFen(Cursor c) {
		PeldeFenInfo info = new PeldeFenInfo();
		info.setCarName(c.getString(c.getColumnIndex("carname")));
		info.setName(c.getString(c.getColumnIndex("name")));
		info.setId(c.getInt(c.getColumnIndex("effectid")));
		return info;
	}

	public static CarEffxParams cursorToParams(Cursor c) {
		CarEffxParams params = new CarEffxParams();
		params.setCarName(c.getString(c.getColumnIndex("carname")));
		params.setName(c.getString(c.getColumnIndex("name")));
		params.setId(c.getInt(c.getColumnIndex("effectid")));
		int[] bandGains = new int[10];
		for (int i = 0; i < 10; i++) {
			bandGains[i] = c.getInt(c.getColumnIndex("EQ" + i));
		}
		params.nEQBandsGain = bandGains;
		params.n360Surround = c.getInt(c.getColumnIndex("I360Surround"));
		params.nBassGain = c.getInt(c.getColumnIndex("BassGain"));
		params.nClarity = c.getInt(c.getColumnIndex("Clarity"));
		params.nLFreqSpkCompMode = c.getInt(c.getColumnIndex("LFreqSpkCompMode"));
		params.nHFreqSpkCompMode = c.getInt(c.getColumnIndex("HFreqSpkCompMode"));
		params.nImageEnhance = c.getInt(c.getColumnIndex("ImgEnhance"));
        params.nSpeakerCount =c.getInt(c.getColumnIndex("SpeakerCount"));
		return params;
	}

	/**
	 * Returns the first row with the given effect id whose showing flag is 1. It returns null when
	 * no such row exists or the resolver gives no cursor, and it closes the cursor before
	 * returning.
	 */
	public static CarEffxParams getParam(int id) {
		LogMgr.e("KuwoContentProvider", "PeldeFenDbMgr.getParam");
		Uri uri = KuwoContentProvider.getBaseUri();
		Cursor cursor = App
				.getApplication().getContentResolver()
				.query(Uri.withAppendedPath(uri, "car_effect"), null, "effectid=? and showing = 1", new String[] { String.valueOf(id) }, null);
		LogMgr.e("KuwoContentProvider", "PeldeFenDbMgr.getParam end");

		CarEffxParams list = null;

		if (cursor != null && cursor.moveToNext()) {
			list = PeldeFenDbMgr.cursorToParams(cursor);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/**
	 * Inserts all effects in one transaction. If an element is not an object or an insert returns
	 * -1, the loop stops and the transaction ends unmarked, so no row from this call is kept. An
	 * empty array commits nothing and returns true.
	 */
	public static boolean saveEffects(JSONArray effects) {
		SQLiteDatabase wb = DataBaseManager.getInstance().getWritableDatabase();
		boolean ret = false;
		wb.beginTransaction();
		ret = true;
		for (int i = 0; i < effects.length(); i++) {
			JSONObject item = effects.optJSONObject(i);
			ContentValues cv = jsonToContentValues(item);
			long rowId = -1;
			if (cv != null) {
				rowId = wb.insert("car_effect", null, cv);
			}
			if (rowId == -1) {
				LogMgr.log(logTag, "item:" + item + " insert fail");
				ret = false;
				break;
			}
		}

		if (ret) {
			wb.setTransactionSuccessful();
		}

		wb.endTransaction();
		return ret;
	}

	/**
	 * Maps JSON keys to columns, for example car to carname, id to effectid and 360Surround to
	 * I360Surround. Absent numeric keys become 0 through optInt, and a null object gives null.
	 */
	public static ContentValues jsonToContentValues(JSONObject json) {
		if (json == null) {
			return null;
		}
		String carname = json.optString("car");
		ContentValues v = new ContentValues();
		v.put("carname", carname);
		v.put("name", json.optString("name"));
		v.put("effectid", json.optInt("id"));
		v.put("I360Surround", json.optInt("360Surround"));
		v.put("BassGain", json.optInt("BassGain"));
		v.put("Clarity", json.optInt("Clarity"));
		v.put("LFreqSpkCompMode", json.optInt("LFreqSpkCompMode"));
		v.put("HFreqSpkCompMode", json.optInt("HFreqSpkCompMode"));
		v.put("ImgEnhance", json.optInt("ImgEnhance"));
    v.put("SpeakerCount",json.optInt("SpeakerCount"));
		v.put("showing", isShowing(carname) ? 1 : 0);
		for (int i = 0; i < 10; i++) {
			v.put("EQ" + i, json.optInt("EQ" + i));
		}
		return v;
	}

	/**
	 * Lists presets whose showing is 1 as identity-only records; a null resolver or a query
	 * exception leaves the list empty instead of failing.
	 */
	public static List<PeldeFenInfo> listShowingEffects() {
		LogMgr.e("KuwoContentProvider", "PeldeFenDbMgr.list");
		List<PeldeFenInfo> list = new ArrayList<PeldeFenInfo>();

		Cursor cursor = null;
		ContentResolver cr = App
				.getApplication().getContentResolver();
		Uri uri = KuwoContentProvider.getBaseUri();
		if (cr != null) {
			try {
				cursor = cr.query(Uri.withAppendedPath(uri, "car_effect"), null, "showing=?", new String[] { "1" },
						null);
			} catch (Exception e) {
			}
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PeldeFenInfo info = PeldeFenDbMgr.cursorToPeldeFen(cursor);
				if (info != null) {
					list.add(info);
				}
			}
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		LogMgr.e("KuwoContentProvider", "PeldeFenDbMgr.list end");
		return list;
	}

	/**
	 * With an empty showing-effects string every name counts as shown. Otherwise the string is
	 * URL-decoded once and split on commas into the cached list, and a name counts as shown only
	 * on an exact match.
	 */
	public static boolean isShowing(String effectName) {

		String showingEffects = "";
		if (TextUtils.isEmpty(showingEffects)) {
			return true;
		}
		if (showingEffectList == null) {
			try {
				showingEffects = URLDecoder.decode(showingEffects, "utf-8");
			} catch (UnsupportedEncodingException e) {
				LogMgr.logException(logTag, e);
			}
			LogMgr.e(logTag, "showingEffects: " + showingEffects);
			showingEffectList = Arrays.asList(showingEffects.split(","));
		}

		if (showingEffectList != null) {
			if (showingEffectList.contains(effectName)) {
				return true;
			} else {
				LogMgr.e(logTag, effectName + " out of showing");
				return false;
			}
		}
		return true;
	}

	/**
	 * Removing the identity columns means an update changes only settings and showing, never the
	 * row's id or names; this also alters the caller's ContentValues. Any non-negative count, zero
	 * included, returns true.
	 */
	public static boolean updateValues(int id, ContentValues params) {
		params.remove("effectid");
		params.remove("carname");
		params.remove("name");
		Uri uri = KuwoContentProvider.getBaseUri();
		int update = App
				.getApplication().getContentResolver()
				.update(Uri.withAppendedPath(uri, "car_effect"), params, "effectid=?", new String[] { String.valueOf(id) });
		return update >= 0;
	}

	/**
	 * The id inside pa has no effect, because its effectid column is removed before the update.
	 */
	public static boolean updateParams(int id, CarEffxParams pa) {
		ContentValues cv = PeldeFenDbMgr.toContentValues(pa);
		return updateValues(id, cv);
	}

	public static boolean updateFromJson(int id, JSONObject json) {
		ContentValues cv = PeldeFenDbMgr.jsonToContentValues(json);
		return updateValues(id, cv);
	}

}
