/*
 * Turns Base64 text into plain text by decoding it, passing the bytes with a key to
 * CipherDecryptor and trimming the result; any exception is reported and an empty string returned.
 */
package cn.zenrevik.base.util;

import app.crypt.Base64Util;
import app.crypt.CipherDecryptor;
import app.log.LogUtil;

public class DecryptUtils {
    public static String decryptWithKey(String cipherText, byte[] key) {
        String plainText = "";
        try {
            byte[] data1 = Base64Util.decode(cipherText);
            byte[] decryptData1 = CipherDecryptor.decrypt(data1, key);
            // The decrypted bytes are read in the platform default charset.
            plainText = new String(decryptData1).trim();
        } catch (Exception e) {
            LogUtil.reportException(e);
        }
        return plainText;
    }

    public static String decrypt(String cipherText) {
        return decryptWithKey(cipherText, DeviceUtils2.getRandomSuffix().getBytes());
    }
}
