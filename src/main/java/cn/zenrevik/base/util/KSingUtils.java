/*
 * Decrypts strings that arrive Base64-encoded and DES-encrypted, using either a key from the
 * caller or the device key from DeviceUtils.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;
import cn.zenrevik.base.log.LogMgr;

public class KSingUtils {
   // 以设备密钥解密
    public static String decryptWithDeviceKey(String xorStr) {
        return decryptBase64Des(xorStr, DeviceUtils.getDeviceKey());
    }
  // base64解码后用DES解密, 失败返回空串
    public static String decryptBase64Des(String str, byte[] key) {
        try {
            byte[] encrypt = Base64Coder.decode(str);
            byte[] decrypted = KuwoDES.decrypt(encrypt, key);
            // The bytes become text in the platform default charset, and trim drops leading and
            // trailing characters up to space, zero bytes included.
            return new String(decrypted).trim();
        } catch (Exception e) {
            LogMgr.i(e);
        }
        return "";
    }
    

}
