/*
 * Looks up a package's signing certificates through PackageManager and hashes the first one into a
 * lowercase hex digest. getPackageSignatureHash chains the two steps. It returns null when the
 * package is not found or has no signatures.
 */
package cn.zenrevik.unkeep.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <pre>
 *     desc   : App的一些信息工具类
 *     Class  : AppInfoUtils
 *     Package: cn.zenrevik.unkeep.base.utils
 * </pre>
 */

public class AppInfoUtils {

    /**
     * 计算摘要
     * @param signature 签名
     * @param algorithm 摘要算法，例：MD5、SHA、SHA1、SHA256
     * @return
     */
    public static String computeSignatureHash(Signature signature, String algorithm) {
        byte[] signString = signature.toByteArray();
        // This placeholder is returned unchanged when MessageDigest does not support the requested
        // algorithm name.
        String algorithmName = "error!";
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if (md != null) {
                byte[] digests = md.digest(signString);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digests.length; i++) {
                    // OR-ing 0x100 forces a three-digit hex string, so substring(1, 3) keeps two
                    // digits including any leading zero. For example, byte 0x0a becomes 0x10a,
                    // then "10a", then "0a".
                    sb.append(Integer.toHexString((digests[i] & 0xff) | 0x100).substring(1, 3));
                }
                algorithmName = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return algorithmName;
    }

    /**
     * 获取包的签名
     * @param context
     * @param packageName
     * @return
     */
    public static Signature[] getPackageSignatures(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // GET_SIGNATURES asks PackageManager to fill the signatures array of the returned
            // PackageInfo.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return packageInfo.signatures;
    }

    /**
     * 获取包的签名摘要
     * @param context
     * @param packageName
     * @param algorithm
     * @return
     */
    public static String getPackageSignatureHash(Context context,
                                                 String packageName,
                                                 String algorithm) {
        Signature[] signatures = getPackageSignatures(context, packageName);
        // Only the first signature is hashed; any further signers are ignored.
        if (signatures != null && signatures.length > 0)
            return computeSignatureHash(signatures[0], algorithm);
        return null;
    }
}
