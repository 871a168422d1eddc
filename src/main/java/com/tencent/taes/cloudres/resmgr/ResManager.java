/*
 * Resolves a named resource to a file path and reads or copies it from that path. getInstance
 * returns the one shared instance, and init must run before the read and copy methods. Before init
 * those methods return null, "" or false and do no work. getFilePath tries three locations in a
 * fixed order and returns a Pair whose first value says whether the path must be opened through
 * the app's assets. Each reader or copier branches on that flag to pick the matching FileUtils
 * call.
 */
package com.tencent.taes.cloudres.resmgr;

import android.util.Pair;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;

import java.io.InputStream;

public class ResManager {
    private static final String TAG = "ConfigManager";

    /**
     * Volatile so that a thread calling a reader sees the flag that init set on another thread.
     */
    private volatile boolean mInited = false;

    /**
     * The holder class is initialised the first time getInstance touches it, and the JVM runs that
     * initialisation only once, so every caller gets the same instance without locking.
     */
    private static final class LazyHolder {
        private static final ResManager sInstance = new ResManager();
    }

    public static ResManager getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * VersionManager is initialised before the flag is set, so the flag is only true once the path
     * holder has been set up. After the first call, later calls return early, even with a
     * different package name.
     */
    public void init(String hostPkgName){
        if(mInited){
            return;
        }
        VersionManager.getInstance().init(hostPkgName);
        mInited = true;
        LogUtils.d(TAG, "ResManager init finish, channel = " + hostPkgName);
    }

    /**
     * Lookup order is test path, then cloud path, then assets. For example, a file present both in
     * the cloud directory and in assets resolves to the cloud path with first = false. When no
     * location has the file, the path stays empty and first is false. This method does not check
     * mInited.
     */
    public Pair<Boolean, String> getFilePath(String fileName){
        String filePath = "";
        String versionTxt = VersionManager.getInstance().getConfigPathHolder().getTestResPath() + fileName;
        String assetFilePath = VersionManager.getInstance().getConfigPathHolder().getApkResPath() + fileName;
        String cloudFilePath = VersionManager.getInstance().getConfigPathHolder().getCloudResPath() + fileName;
        boolean isFromAssets = false;
        // The test location wins over both cloud and asset copies, but its result is still
        // reported as a plain file.
        if (FileUtils.fileExist(versionTxt)) {
            filePath = versionTxt;
        } else if (FileUtils.fileExist(cloudFilePath)) {
            // 从云端下载下来的文件，优先使用
            filePath = cloudFilePath;
        } else if (FileUtils.hasAssets(ApplicationHelper.getContext(), fileName)) {
            // assets目录下的文件
            filePath = assetFilePath;
            isFromAssets = true;
        }
        LogUtils.d(TAG, "getResourcePath, fileName = " + fileName
                + " result = " + filePath
                + " isFromAssets = " + isFromAssets);
        return new Pair<>(isFromAssets, filePath);
    }

    public byte[] readFileBytes(String fileName) {
        if(!mInited){
            LogUtils.d(TAG, "error, please call init() first. FileName = " + fileName);
            return null;
        }
        byte[] bytes;
        Pair<Boolean, String> resourcePath = getFilePath(fileName);
        // When first is true, the path is opened through the application Context's assets;
        // otherwise it is read as a normal file.
        if (resourcePath.first) {
            bytes = FileUtils.readAssetsForBytes(ApplicationHelper.getContext(), resourcePath.second);
        } else {
            bytes = FileUtils.readFileBytes(resourcePath.second);
        }
        LogUtils.d(TAG, "readFileBytes, fileName = " + fileName
                + " path = " + resourcePath.second);
        return bytes;
    }

    public InputStream readFileStream(String fileName) {
        if(!mInited){
            LogUtils.d(TAG, "error, please call init() first. FileName = " + fileName);
            return null;
        }
        InputStream inputStream;
        Pair<Boolean, String> resourcePath = getFilePath(fileName);
        if (resourcePath.first) {
            inputStream = FileUtils.readAssetsForStream(ApplicationHelper.getContext(), resourcePath.second);
        } else {
            inputStream = FileUtils.readFileStream(resourcePath.second);
        }
        LogUtils.d(TAG, "readFileStream, fileName = " + fileName
                + " path = " + resourcePath.second);
        return inputStream;
    }

    public String readFileString(String fileName, String charset) {
        if(!mInited){
            LogUtils.d(TAG, "error, please call init() first. FileName = " + fileName
                    + " charset = " + charset);
            // The not-initialised result here is "" rather than the null that readFileBytes and
            // readFileStream return.
            return "";
        }
        String str;
        Pair<Boolean, String> resourcePath = getFilePath(fileName);
        if (resourcePath.first) {
            // The charset argument is not passed on the assets branch; only file reads get it.
            str = FileUtils.readAssetsString(ApplicationHelper.getContext(), resourcePath.second);
        } else {
            str = FileUtils.readFileString(resourcePath.second, charset);
        }
        LogUtils.d(TAG, "readFileString, fileName = " + fileName
                + " path = " + resourcePath.second);
        return str;
    }

    /**
     * Defaults the charset to utf-8.
     */
    public String readFileString(String fileName) {
        return readFileString(fileName, "utf-8");
    }

    /**
     * 检测本地的文件，是否是云端下载。
     */
    public boolean hasCloudFile(String fileName){
        // Looks only at the cloud location, ignoring the test and asset copies, and does not
        // require init.
        String cloudFilePath = VersionManager.getInstance().getConfigPathHolder().getCloudResPath() + fileName;
        boolean result = FileUtils.fileExist(cloudFilePath);
        LogUtils.d(TAG, "hasCloudFile, fileName = " + fileName
                + " result = " + result);
        return result;
    }

    /**
     * Returns false when init has not run. Otherwise it returns the result of the asset or file
     * copy, chosen by the flag from getFilePath.
     */
    public boolean copyFile(String fileName, String destFilePath) {
        if(!mInited){
            LogUtils.d(TAG, "error, please call init() first. FileName = " + fileName);
            return false;
        }
        Pair<Boolean, String> resourcePath = getFilePath(fileName);
        boolean result;
        if (resourcePath.first) {
            result = FileUtils.copyAssetsFile(ApplicationHelper.getContext(), resourcePath.second, destFilePath);
        } else {
            result = FileUtils.copyFile(resourcePath.second, destFilePath);
        }
        LogUtils.d(TAG, "copyFile, fileName = " + fileName
                + " path = " + resourcePath.second
                + " result = " + result
                );
        return result;
    }

}
