/*
 * Reads text files from the app's bundled assets into a single string. readAssets does the work
 * and returns null when it cannot open the file. readAssetsForString wraps it but answers an empty
 * file name with an empty string instead of null.
 */
package com.tencent.configcenter;

import android.content.res.Resources;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@Deprecated
public class MusicFileUtils {
    private static final String TAG = "MusicFileUtils";

    public static MusicFileUtils getInstance() {
        return makeInstance.mInstance;
    }

    private static class makeInstance {
        private static final MusicFileUtils mInstance = new MusicFileUtils();
    }

    private MusicFileUtils() {
    }

    /**
     * Lines are read with readLine and appended without separators, so a file holding "a", a
     * newline, then "b" comes back as "ab". Bytes are decoded with the platform default charset.
     */
    public String readAssets(String fileName, Resources resources) {
        if (resources == null || TextUtils.isEmpty(fileName)) {
            Logger2.debug(TAG, "readAssetsForString with assetDir not get:" + fileName);
            return null;
        }
        StringBuilder sb = null;

        InputStream is = null;
        BufferedReader br = null;

        try {
            is = resources.getAssets().open(fileName);
            br = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuilder();
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            // Reached when opening fails, which leaves sb null so the method returns null. A
            // failure partway through reading keeps the lines read so far.
            Logger2.debug(TAG, "readAssetsForString with file not existed:" + fileName);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (sb != null) {
            Logger2.debug(TAG, "readAssetsForString with file success：" + fileName);
            return sb.toString();
        } else {
            return null;
        }
    }

    public String readAssetsForString(String fileName, Resources resources) {
        if (TextUtils.isEmpty(fileName)) {
            Logger2.error(TAG, "fileName not exist, use master");
            return "";
        }
        return readAssets(fileName, resources);
    }
}
