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

	private static List<String> showingEffectList;

	private static ContentValues toContentValues(CarEffxParams pa) {
		ContentValues v = new ContentValues();
		v.put("carname", pa.getCarName());
		v.put("name", pa.getName());
		v.put("effectid", pa.getId());
		v.put("I360Surround", pa.n360Surround);
		v.put("BassGain", pa.nBassGain);
		v.put("Clarity", pa.nClarity);
		v.put("LFreqSpkCompMode", pa.nLFreqSpkCompMode);
		v.put("HFreqSpkCompMode", pa.nHFreqSpkCompMode);
		v.put("ImgEnhance", pa.nImageEnhance);
		// Visibility is recomputed from the car name on every write, so an update can change
		// whether the row is listed.
		v.put("showing", isShowing(pa.getCarName()) ? 1 : 0);
    v.put("SpeakerCount",pa.nSpeakerCount);
		// Writes one EQn column per band in the array, while reads always expect exactly ten.
		int[] ia = pa.nEQBandsGain;
		for (int i = 0; i < ia.length; i++) {
			v.put("EQ" + i, ia[i]);
		}
		return v;
	}

	public static PeldeFenInfo cursorToPeldeFen(Cursor c) {
		PeldeFenInfo cp2 = new PeldeFenInfo();
		cp2.setCarName(c.getString(c.getColumnIndex("carname")));
		cp2.setName(c.getString(c.getColumnIndex("name")));
		cp2.setId(c.getInt(c.getColumnIndex("effectid")));
		return cp2;
	}

	public static CarEffxParams cursorToParams(Cursor c) {
		CarEffxParams cp2 = new CarEffxParams();
		cp2.setCarName(c.getString(c.getColumnIndex("carname")));
		cp2.setName(c.getString(c.getColumnIndex("name")));
		cp2.setId(c.getInt(c.getColumnIndex("effectid")));
		// Always reads ten EQ bands, EQ0 to EQ9, matching the columns written from JSON.
		int[] ia = new int[10];
		for (int i = 0; i < 10; i++) {
			ia[i] = c.getInt(c.getColumnIndex("EQ" + i));
		}
		cp2.nEQBandsGain = ia;
		cp2.n360Surround = c.getInt(c.getColumnIndex("I360Surround"));
		cp2.nBassGain = c.getInt(c.getColumnIndex("BassGain"));
		cp2.nClarity = c.getInt(c.getColumnIndex("Clarity"));
		cp2.nLFreqSpkCompMode = c.getInt(c.getColumnIndex("LFreqSpkCompMode"));
		cp2.nHFreqSpkCompMode = c.getInt(c.getColumnIndex("HFreqSpkCompMode"));
		cp2.nImageEnhance = c.getInt(c.getColumnIndex("ImgEnhance"));
        cp2.nSpeakerCount =c.getInt(c.getColumnIndex("SpeakerCount"));
		return cp2;
	}

	public static CarEffxParams getParam(int id) {
		LogMgr.e("KuwoContentProvider", "PeldeFenDbMgr.getParam");
		Uri uri = KuwoContentProvider.getBaseUri();
		Cursor cursor = App
				.getApplication().getContentResolver()
				.query(Uri.withAppendedPath(uri, "car_effect"), null, "effectid=? and showing = 1", new String[] { String.valueOf(id) }, null);
		LogMgr.e("KuwoContentProvider", "PeldeFenDbMgr.getParam end");

		CarEffxParams list = null;

		// Only the first matching row is used if several share the effect id.
		if (cursor != null && cursor.moveToNext()) {
			list = PeldeFenDbMgr.cursorToParams(cursor);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	public static boolean saveEffects(JSONArray effects) {
		SQLiteDatabase wb = DataBaseManager.getInstance().getWritableDatabase();
		boolean ret = false;
		// All rows are inserted in one transaction: the first item that is null or fails to insert
		// rolls back every earlier insert.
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

	public static ContentValues jsonToContentValues(JSONObject json) {
		if (json == null) {
			return null;
		}
		String carname = json.optString("car");
		ContentValues v = new ContentValues();
		v.put("carname", carname);
		v.put("name", json.optString("name"));
		// A missing id becomes 0.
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
				PeldeFenInfo cp2 = PeldeFenDbMgr.cursorToPeldeFen(cursor);
				if (cp2 != null) {
					list.add(cp2);
				}
			}
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		LogMgr.e("KuwoContentProvider", "PeldeFenDbMgr.list end");
		return list;
	}

	public static boolean isShowing(String effectName) {

		// With this empty list every name counts as showing, so the method always returns true and
		// the list below is never built.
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
			// The decoded list is cached once in a static field; later calls reuse it.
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

	public static boolean updateValues(int id, ContentValues params) {
		// Identity columns are stripped so an update only changes effect values, never which
		// effect or car a row belongs to.
		params.remove("effectid");
		params.remove("carname");
		params.remove("name");
		Uri uri = KuwoContentProvider.getBaseUri();
		int update = App
				.getApplication().getContentResolver()
				.update(Uri.withAppendedPath(uri, "car_effect"), params, "effectid=?", new String[] { String.valueOf(id) });
		// Returns true even when no row matched, since a count of 0 still passes.
		return update >= 0;
	}

	public static boolean updateParams(int id, CarEffxParams pa) {
		ContentValues cv = PeldeFenDbMgr.toContentValues(pa);
		return updateValues(id, cv);
	}

	public static boolean updateFromJson(int id, JSONObject json) {
		// A null JSON object gives null values here, so updateValues would fail on it.
		ContentValues cv = PeldeFenDbMgr.jsonToContentValues(json);
		return updateValues(id, cv);
	}

}
