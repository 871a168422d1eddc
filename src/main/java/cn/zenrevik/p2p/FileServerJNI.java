/*
 * Java face of native code from the "kwekey" and "p2p" libraries, which the static block loads
 * before any native method here can run. It declares calls to register, update and delete P2P
 * files, to encrypt and decrypt files, and to read their format and encryption version. A few Java
 * helpers are built on those calls.
 */
package cn.zenrevik.p2p;

import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.base.util.LibLoadUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

public class FileServerJNI {
    private static final String TAG = "FileServerJNI";

    static {
        LibLoadUtils.loadLibrary("kwekey");
        LibLoadUtils.loadLibrary("p2p");
    }

    /**
     * Encryption versions as compared against getKwPocoVersion; only KW_ENCRYPT_TYPE_TME is tested
     * in this class.
     */
    public static final int KW_ENCRYPT_TYPE_NON = 0;  //无加密
    public static final int KW_ENCRYPT_TYPE_KWM = 1;  //kwm加密
    public static final int KW_ENCRYPT_TYPE_TME = 2;  //tme加密
    public static final int KW_ENCRYPT_TYPE_TME_ORG = 3; // tme加密(ORG)

    /**
     * 初始化
     */
    public static int init(int p2pType) {
        // The one-argument init always passes isProxy as false.
        return init(p2pType, false);
    }


    public static native int init(int p2pType, boolean isProxy);

    /**
     * 设置P2P文件
     */
    public static native void setFile(String rid, String pkey, int uid, int expire, String szAddr, String realUrl,
                                      int extType);

    /**
     * 更新P2P文件
     */
    public static native void updateFile(String rid, int exp);

    /**
     * 获取Rid
     *
     * @param sourceFile 源文件
     * @return rid
     */
    public static native long getRid(String sourceFile);

    /**
     * 删除P2P文件
     */
    public static native void delFile(String rid);

    public static native String getUrl(String f);

    public static native boolean isKwmPocoFile(String srcFile);

    public static native boolean Encrypt(String srcFile, String desFile, long seed, long off, long qn, String key, int seekThreld, int extType);

    public static native boolean Decrypt(String srcFile, String dstFile);

    public static native String getFormat(String srcFile);

    public static native int getKwPocoVersion(String fileInfo);

    /**
     * Only version 2 counts; TME_ORG, version 3, returns false.
     */
    public static boolean isTMEEncrypt(String fileInfo){
        return getKwPocoVersion(fileInfo) == KW_ENCRYPT_TYPE_TME;
    }

    public static native void linkFile(String src, String dst);

    /**
     * Takes a file path and reads its native format string. The digits before the first "k" give
     * the bitrate, so "320kmp3" gives 320; a string without "k" goes to parseDigitsToInt. A result
     * of zero or less, an empty string or any Throwable falls back to DownCacheMgr parsing the
     * path.
     */
    public static int getBitrate(String format) {
        try {
            String bitrate = getFormat(format);
            if (!TextUtils.isEmpty(bitrate)) {
                int rate;
                if (bitrate.contains("k")) {
                    int end = bitrate.indexOf("k");
                    rate = SafeMathUtils.parseIntValue(bitrate.substring(0, end));
                } else {
                    rate = SafeMathUtils.parseDigitsToInt(bitrate);
                }
                if(rate > 0) {
                    return rate;
                }
            }
        } catch (Throwable e) {
            LogManager.error(TAG, " m:getBitrate " +e.getMessage());
        }
        return DownCacheMgr.parseBitrateFromPath(format);
    }


}
