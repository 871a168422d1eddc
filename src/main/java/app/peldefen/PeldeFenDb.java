/*
 * Maps car sound-effect presets between CarEffxParams, JSON objects, ContentValues and cursors for
 * the car_effect table. Reads and updates go through the content provider at the base Uri plus
 * car_effect. insertFromJson instead writes to the writable database from DatabaseHelper inside
 * one transaction. Each written row gets a showing flag from isShowing, and both reads filter on
 * showing = 1, so a row whose car name isShowing rejects is stored but not returned. Ten columns,
 * EQ0 to EQ9, hold the equalizer band gains.
 */
package app.peldefen;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import app.caraudio.PeldeFenInfo;
import app.db2.DatabaseHelper;
import app.log.LogUtil;
import app.provider.KuwoProviderUtils;

import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 汽车音效静态配置表管理类
 */
public class PeldeFenDb {
    private static final String TAG = "a";

    /**
     * Car names that isShowing accepts; null until first needed, then built once and kept for the
     * rest of the process.
     */
    private static List<String> showingEffects;

    /**
     * Builds a full row from params, with showing recomputed from the car name. The EQ loop writes
     * one EQn column per entry of nEQBandsGain, so a ten-entry array fills EQ0 to EQ9.
     */
    private static ContentValues toContentValues(CarEffxParams effxParams) {
        ContentValues values = new ContentValues();
        values.put("carname", effxParams.getCarName());
        values.put("name", effxParams.getName());
        values.put("effectid", effxParams.getId());
        values.put("I360Surround", effxParams.n360Surround);
        values.put("BassGain", effxParams.nBassGain);
        values.put("Clarity", effxParams.nClarity);
        values.put("LFreqSpkCompMode", effxParams.nLFreqSpkCompMode);
        values.put("HFreqSpkCompMode", effxParams.nHFreqSpkCompMode);
        values.put("ImgEnhance", effxParams.nImageEnhance);
        values.put("showing", isShowing(effxParams.getCarName()) ? 1 : 0);
        values.put("SpeakerCount", effxParams.nSpeakerCount);
        int[] eqGains = effxParams.nEQBandsGain;
        for (int i = 0; i < eqGains.length; i++) {
            values.put("EQ" + i, eqGains[i]);
        }
        return values;
    }

    /**
     * Reads only car name, name and effect id from the cursor's current row; the caller moves and
     * closes the cursor.
     */
    public static PeldeFenInfo cursorToInfo(Cursor cursor) {
        PeldeFenInfo effect = new PeldeFenInfo();
        effect.setCarName(cursor.getString(cursor.getColumnIndex("carname")));
        effect.setName(cursor.getString(cursor.getColumnIndex("name")));
        effect.setId(cursor.getInt(cursor.getColumnIndex("effectid")));
        return effect;
    }

    /**
     * Rebuilds the full parameter set from the current row, always reading ten EQ columns to match
     * the ten that jsonToValues writes.
     */
    public static CarEffxParams cursorToParams(Cursor cursor) {
        CarEffxParams params= new CarEffxParams();
        params.setCarName(cursor.getString(cursor.getColumnIndex("carname")));
        params.setName(cursor.getString(cursor.getColumnIndex("name")));
        params.setId(cursor.getInt(cursor.getColumnIndex("effectid")));
        int[] eqBandGain = new int[10];
        for (int i = 0; i < 10; i++) {
            eqBandGain[i] = cursor.getInt(cursor.getColumnIndex("EQ" + i));
        }
        params.nEQBandsGain=eqBandGain;
        params.n360Surround=cursor.getInt(cursor.getColumnIndex("I360Surround"));
        params.nBassGain=cursor.getInt(cursor.getColumnIndex("BassGain"));
        params.nClarity=cursor.getInt(cursor.getColumnIndex("Clarity"));
        params.nLFreqSpkCompMode=cursor.getInt(cursor.getColumnIndex("LFreqSpkCompMode"));
        params.nHFreqSpkCompMode=cursor.getInt(cursor.getColumnIndex("HFreqSpkCompMode"));
        params.nImageEnhance=cursor.getInt(cursor.getColumnIndex("ImgEnhance"));
        params.nSpeakerCount=cursor.getInt(cursor.getColumnIndex("SpeakerCount"));
        return params;
    }


    public static CarEffxParams getParam(int effectId) {
        LogUtil.logInfoMessage("KuwoContentProvider", "PeldeFenDbMgr.getParam");
        Uri uri = Uri.withAppendedPath(
                KuwoContentProvider.getBaseUri(),
                "car_effect");
        // Only a row matching the id and flagged showing qualifies; if several rows share the
        // effect id, only the first one the cursor yields is used.
        Cursor cursor = KuwoProviderUtils.INSTANCE.query2(
                uri,
                null,
                "effectid=? and showing = 1",
                new String[]{String.valueOf(effectId)},
                null);
        LogUtil.logInfoMessage("KuwoContentProvider", "PeldeFenDbMgr.getParam end");
        // Stays null when the query gives no cursor or no matching row, so callers must handle
        // null.
        CarEffxParams params = null;
        if (cursor != null && cursor.moveToNext()) {
            params = cursorToParams(cursor);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return params;
    }

    public static boolean insertFromJson(JSONArray effects) {
        SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
        boolean result = true;
        // All inserts share one transaction, and the loop stops at the first failed row. Without
        // setTransactionSuccessful, endTransaction rolls back rows already inserted. With three
        // items where the second is null, jsonToValues returns null, rowId is -1 at i = 1, and
        // nothing is kept.
        database.beginTransaction();
        for (int i = 0; i < effects.length(); i++) {
            JSONObject jsonObject = effects.optJSONObject(i);
            ContentValues values = jsonToValues(jsonObject);
            long rowId = values != null ?
                    database.insert("car_effect", null, values) : -1;
            if (rowId == -1) {
                result = false;
                LogUtil.logWarn(TAG, "item:" + jsonObject + " insert fail");
                break;
            }
        }
        if (result){
            database.setTransactionSuccessful();
        }
        // An error while ending the transaction returns false even when every insert succeeded.
        try {
            database.endTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * Maps JSON keys to columns: car to carname, id to effectid, 360Surround to I360Surround; the
     * other keys share column names. Missing keys become an empty string or 0 through optString
     * and optInt, so a sparse object still yields a full row.
     */
    public static ContentValues jsonToValues(JSONObject jsonObject) {
        // A null object yields null, which insertFromJson treats as a failed row.
        if (jsonObject == null) {
            return null;
        }
        String carname = jsonObject.optString("car");
        ContentValues cv = new ContentValues();
        cv.put("carname", carname);
        cv.put("name", jsonObject.optString("name"));
        cv.put("effectid", jsonObject.optInt("id"));
        cv.put("I360Surround", jsonObject.optInt("360Surround"));
        cv.put("BassGain", jsonObject.optInt("BassGain"));
        cv.put("Clarity", jsonObject.optInt("Clarity"));
        cv.put("LFreqSpkCompMode", jsonObject.optInt("LFreqSpkCompMode"));
        cv.put("HFreqSpkCompMode", jsonObject.optInt("HFreqSpkCompMode"));
        cv.put("ImgEnhance", jsonObject.optInt("ImgEnhance"));
        cv.put("SpeakerCount", jsonObject.optInt("SpeakerCount"));
        cv.put("showing", isShowing(carname) ? 1 : 0);
        for (int i = 0; i < 10; i++) {
            cv.put("EQ" + i, jsonObject.optInt("EQ" + i));
        }
        return cv;
    }

    public static List<PeldeFenInfo> listEffects() {
        LogUtil.logInfoMessage("KuwoContentProvider", "PeldeFenDbMgr.list");
        List<PeldeFenInfo> carList = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(
                KuwoContentProvider.getBaseUri(),
                "car_effect");
        Cursor cursor = null;
        // A failing query is ignored and leaves cursor null, so the method returns an empty list
        // instead of throwing.
        try {
            cursor = KuwoProviderUtils.INSTANCE.query2(
                    uri,
                    null,
                    "showing=?",
                    new String[]{"1"},
                    null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PeldeFenInfo effect = cursorToInfo(cursor);
                if (effect != null) {
                    carList.add(effect);
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        LogUtil.logInfoMessage("KuwoContentProvider", "PeldeFenDbMgr.list end");
        return carList;
    }

    public static boolean isShowing(String carName) {
        // When the checked string is empty, the name is accepted without consulting
        // showingEffects.
        if (TextUtils.isEmpty("")) {
            return true;
        }
        // The decoded text is split on commas once and cached; later calls only test membership.
        // For example, decoded text A,B gives [A, B], so A shows while C is logged and rejected.
        // Matching is exact and case-sensitive.
        if (showingEffects == null) {
            String carNames = null;
            try {
                carNames = URLDecoder.decode("", "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.logThrowable(TAG, e);
            }
            LogUtil.logInfoMessage(TAG, "showingEffects: " + carNames);
            showingEffects = Arrays.asList(carNames.split(","));
        }
        if (showingEffects != null) {
            if (showingEffects.contains(carName)) {
                return true;
            } else {
                LogUtil.logInfoMessage(TAG, carName + " out of showing");
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Removes effectid, carname and name before updating, so an update changes only effect
     * settings and showing, never which row it is. The caller's ContentValues object is changed in
     * place. Any non-negative result from update2, including 0, returns true.
     */
    public static boolean updateValues(int effectId, ContentValues values) {
        values.remove("effectid");
        values.remove("carname");
        values.remove("name");
        Uri uri = Uri.withAppendedPath(
                KuwoContentProvider.getBaseUri(),
                "car_effect");
        String clause = "effectid=?";
        String[] args = {String.valueOf(effectId)};
        return KuwoProviderUtils.INSTANCE.update2(
                uri,
                values,
                clause,
                args) >= 0;
    }
    /**
     * Converts params with toContentValues, which recomputes showing, then updates the row with
     * this id.
     */
    public static boolean updateParams(int effectId, CarEffxParams peldeFenParam) {
        return updateValues(effectId, toContentValues(peldeFenParam));
    }
    /**
     * Same as updateParams but from JSON; any id in the JSON is dropped and effectId selects the
     * row.
     */
    public static boolean updateFromJson(int effectId, JSONObject jsonObject) {
        return updateValues(effectId, jsonToValues(jsonObject));
    }


}
