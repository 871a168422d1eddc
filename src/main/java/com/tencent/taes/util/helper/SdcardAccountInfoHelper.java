/*
 * Persists account data as files in a fixed folder on external storage. The host name and the UUID
 * each go in their own file as two colon-separated lines, an MD5 of the value plus the key and
 * value. Each is returned only while that MD5 still matches. The info JSON is encoded by
 * SignHelper.encode into a single line, cached in a static field after a save or load, and parsed
 * per key by getInfoFromSDCard. An info file that reads empty, or that decodes to invalid JSON, is
 * deleted.
 */
package com.tencent.taes.util.helper;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.taes.util.Log;
import com.tencent.taes.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 存储在sdcard上的账号信息
 * <p>
 * 该helper存的是和账号相关信息,如果要存其他信息请新建helper,避免逻辑混乱.
 */
public class SdcardAccountInfoHelper {
    private static final String TAG = SdcardAccountInfoHelper.class.getSimpleName();
    /**
     * Resolved once, when the class loads. Every file name below is joined to it with
     * File.separator.
     */
    private static final String PATH = getRootPath() + "/tencent/wecarbase";
    private static final String WECAR_ACCOUNT_FILE = "wecarbase_sp_wecar_account";
    private static final String WECAR_UUID_FILE = "wecarbase_account_uuid";
    private static final String WECAR_INFO_FILE = "wecarbase_info";

    private static final String KEY_VALUE_SEP = ":";
    private static final String HOST_NAME = "hostName";
    private static final String UUID = "uuid";
    private static final String MD5 = "md5";
    private static final String FILE_EXISTS = " exists!";

    public static final String WECAR_ID = "wecar_id";
    public static final String ENCRY_KEY = "encry";
    public static final String DEVICEMAP_KEY = "deviceMap";
    public static final String ALL_DEVICEIDS_KEY = "allDeviceIds";
    public static final String DEVICEID_KEY = "deviceId";
    public static final String CHANNEL_KEY = "channel";
    public static final String VEHICLEID_KEY = "vehicleId";

    private static String getRootPath(){
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Log.d(TAG, "getRootPath " + rootPath);
        return rootPath;
    }

    // 与云服务有关的信息,比如uuid,wecarId
    private static String mWecarJsonInfo = null;
    /**
     * Guards reads and writes of the info file. The host and UUID files are guarded by the class
     * monitor through the synchronized static methods, so info-file access does not wait on host
     * or UUID access.
     */
    private static final Object sWecarInfoLock = new Object();

    /**
     * Removes a file under PATH if it is present, creating the parent directory first if it is
     * absent. A failed delete is only logged.
     */
    private static void deleteFile(String fileName) {
        String path = PATH + File.separator + fileName;
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            //目录不存在
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            if (!file.delete()) {
                Log.e(TAG, file.getPath() + " delete  failed");
            }

        }
    }

    /**
     * Returns the value under jsonKey as text via String.valueOf, or null when no info is stored,
     * the key is absent or parsing fails. ALL_DEVICEIDS_KEY returns the whole decoded JSON text
     * unparsed. For example, with info {"uuid":"a1"}, key uuid gives "a1" and key allDeviceIds
     * gives the full text.
     */
    public static String getInfoFromSDCard(String jsonKey) {
        String info = loadInfoFromSDCard();
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        if (ALL_DEVICEIDS_KEY.equals(jsonKey)) {
            return info;
        }

        try {
            JSONObject data = new JSONObject(info);
            if (data.has(jsonKey)) {
                return String.valueOf(data.get(jsonKey));
            }
        } catch (Exception e) {
            // decode后的值解析json格式错误,删除该文件.
            Log.e(TAG, "getInfoFromSDCard sdcard json error:" + info);
            deleteFile(WECAR_INFO_FILE);
            // Clears the cache as well. Otherwise the next call would return the same broken text
            // from memory instead of finding the file gone.
            mWecarJsonInfo = null;
        }

        return null;
    }

    /**
     * Splits each line at its first colon, so a value may itself contain colons: "md5:ab:c" gives
     * key md5 and value "ab:c". Lines without a colon are skipped, and a repeated key keeps its
     * last value. Returns null if reading fails.
     */
    private static Map<String, String> parseWeCarAccountFile(String path) {
        Log.d(TAG, "parseWeCarAccountFile");
        Map<String, String> accountMap = new HashMap<>();
        FileReader fileReader = null;
        BufferedReader bufReader = null;
        try {
            fileReader = new FileReader(path);
            bufReader = new BufferedReader(fileReader);

            String line;
            while ((line = bufReader.readLine()) != null) {
                int splitIndex = line.indexOf(KEY_VALUE_SEP);
                if (splitIndex != -1) {
                    String key = line.substring(0, splitIndex);
                    String value = line.substring(splitIndex + 1, line.length());
                    accountMap.put(key, value);
                }
            }
            return accountMap;
        } catch (Exception ex) {
            Log.e(TAG, android.util.Log.getStackTraceString(ex));
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    Log.e(TAG, android.util.Log.getStackTraceString(e));
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    Log.e(TAG, android.util.Log.getStackTraceString(e));
                }
            }
        }
        return null;
    }

    /**
     * Returns the value for key only when the file's md5 line equals the MD5 of that value. A
     * missing directory, file, key or md5 line, or a mismatch, gives null. For example, lines
     * md5:X and uuid:V yield V only when getMD5(V) equals X.
     */
    static synchronized String getStringFromSDCard(String path, String key) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                //目录不存在
                return null;
            }
            if (!file.exists()) {
                //文件不存在
                return null;
            }
            Map<String, String> accountMap = parseWeCarAccountFile(path);
            if (accountMap == null) {
                return null;
            }
            String string = accountMap.get(key);
            String md5 = accountMap.get(MD5);
            if (!TextUtils.isEmpty(md5) && md5.equals(StringUtils.getMD5(string))) {
                return string;
            }
        } catch (Exception ex) {
            Log.e(TAG, android.util.Log.getStackTraceString(ex));
        }
        return null;
    }

    //=============wecar_account=======

    public static synchronized void saveAccountHostToSDCard(String host) {
        // Overwrites the whole account file, so any earlier host line and its MD5 are replaced.
        saveStringToSDCard(PATH + File.separator + WECAR_ACCOUNT_FILE, HOST_NAME, host);
    }

    public static synchronized String loadAccountHostFromSDCard() {
        return getStringFromSDCard(PATH + File.separator + WECAR_ACCOUNT_FILE, HOST_NAME);
    }

    //=============wecar_uuid=======

    public static synchronized void saveUUIDToSDCard(String uuid) {
        // Uses the same MD5-checked format as the host file but its own file, so saving one leaves
        // the other intact.
        saveStringToSDCard(PATH + File.separator + WECAR_UUID_FILE, UUID, uuid);
    }

    public static synchronized String getUUIDFromSDCard() {
        return getStringFromSDCard(PATH + File.separator + WECAR_UUID_FILE, UUID);
    }

    //===============================wecar_info===================================

    /**
     * 加密后存储wecar信息到sdcard
     */
    public static void saveInfoToSDCard(String value) {
        // Rejects empty input before touching the cache, so an empty value never replaces cached
        // or stored info.
        if (TextUtils.isEmpty(value)) {
            Log.e(TAG, "saveInfoToSDCard wecarInfo is empty !");
            return;
        }
        // Caches the plain JSON before encoding, so loadInfoFromSDCard can return it from memory
        // while the file exists, without decoding again.
        mWecarJsonInfo = value;
        String encodedValue = SignHelper.encode(value);

        Log.d(TAG, "saveInfoToSDCard mWecarJsonInfo is  " + encodedValue);
        synchronized (sWecarInfoLock) {
            String filePath = PATH + File.separator + WECAR_INFO_FILE;
            File file = new File(filePath);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                //目录不存在
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                //文件不存在
                try {
                    if (!file.createNewFile()) {
                        Log.d(TAG, filePath + FILE_EXISTS);
                    }
                } catch (IOException e) {
                    Log.e(TAG, android.util.Log.getStackTraceString(e));
                }
            }

            PrintWriter writer = null;
            try {
                // FileWriter without append truncates the file, which then holds just the one
                // encoded line that loadInfoFromSDCard reads back.
                writer = new PrintWriter(new FileWriter(filePath));
                writer.println(encodedValue);
                writer.flush();
            } catch (IOException e) {
                Log.e(TAG, android.util.Log.getStackTraceString(e));
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    /**
     * Returns the decoded info JSON or null. File existence is checked before the cache, so
     * deleting the file also drops the in-memory copy. Otherwise a non-empty cache is returned
     * without reading. Only the first line is read, matching the single println in
     * saveInfoToSDCard.
     */
    public static String loadInfoFromSDCard() {
        String ret;

        String filePath = PATH + File.separator + WECAR_INFO_FILE;
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            //目录不存在
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            //文件不存在
            mWecarJsonInfo = null;
            return null;
        }
        if (!TextUtils.isEmpty(mWecarJsonInfo)) {
            return mWecarJsonInfo;
        }

        String encodedValue = null;
        synchronized (sWecarInfoLock) {

            FileReader fileReader = null;
            BufferedReader bufReader = null;
            try {
                fileReader = new FileReader(file);
                bufReader = new BufferedReader(fileReader);
                encodedValue = bufReader.readLine();
            } catch (Exception e) {
                Log.e(TAG, android.util.Log.getStackTraceString(e));
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    }
                }

                if (bufReader != null) {
                    try {
                        bufReader.close();
                    } catch (IOException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    }
                }

                // Sits in finally so an empty or unreadable file is removed even after a read
                // exception. encodedValue then stays null, and decode returns it unchanged,
                // leaving the cache null.
                if (TextUtils.isEmpty(encodedValue)) {
                    deleteFile(WECAR_INFO_FILE);
                }
            }
        }

        mWecarJsonInfo = SignHelper.decode(encodedValue);
        Log.d(TAG, "loadInfoFromSDCard mWecarJsonInfo loaded");
        ret = mWecarJsonInfo;

        return ret;
    }

    /**
     * Writes the md5 line and then the key line, replacing the file's contents.
     * parseWeCarAccountFile reads them in any order because it builds a map. Nothing is written
     * when the value is empty or its MD5 cannot be computed.
     */
    static synchronized void saveStringToSDCard(String filePath, String key, String value) {
        String md5 = null;
        try {
            md5 = StringUtils.getMD5(value);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(value)) {
            return;
        }

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(filePath));

            File file = new File(filePath);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                //目录不存在
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                //文件不存在
                if (!file.createNewFile()) {
                    Log.d(TAG, filePath + FILE_EXISTS);
                }
            }

            writer.println(MD5 + KEY_VALUE_SEP + md5);
            writer.println(key + KEY_VALUE_SEP + value);
            writer.flush();
        } catch (Exception e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
