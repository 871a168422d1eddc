/*
 * Computes a lowercase hex digest of an installed package's signing certificate with a
 * MessageDigest algorithm named by the caller. getPackageSignatureDigest looks up the package's
 * signatures and digests only the first one.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    // param method Type: SHA1 MD5 ...
    public static String getSignatureDigest(Signature sig, String method) {
        byte[] signature = sig.toByteArray();
        MessageDigest messageDiguest;
        // This text is what comes back when the algorithm name is unknown, so this method returns
        // a string rather than null in that case.
        String signaturemd5 = "error!";
        try {
            // MD5 SHA1, 得到报文摘要
            messageDiguest = MessageDigest.getInstance(method);
            if (messageDiguest != null) {
                byte[] signatureSha1 = messageDiguest.digest(signature);
                StringBuilder hexString = new StringBuilder();
                for (byte aSha1 : signatureSha1) {
                    // & binds tighter than |, so each byte becomes 0x100 to 0x1FF and always
                    // prints as three hex digits; dropping the first keeps two digits with a
                    // leading zero, so 0x0A gives "10a" and then "0a".
                    hexString.append(Integer.toHexString(0xFF & aSha1 | 0x100).substring(
                            1, 3));
                }
                signaturemd5 = hexString.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signaturemd5;
    }

    public static Signature[] getPackageSignatures(Context context, String packageName) {
        try {
            PackageInfo packageInfo =
                context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPackageSignatureDigest(Context context, String packageName, String method) {
        Signature[] signatures = getPackageSignatures(context, packageName);
        if (signatures != null && signatures.length > 0) {
            return getSignatureDigest(signatures[0], method);
        }
        return null;
    }
}
