package app.crypt;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES in ECB mode with PKCS5 padding for the server's encrypted JSON, which comes as
 * Base64 text. A key is cut or zero-padded to the 24 bytes the cipher takes.
 */
public class Des3Cipher {

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
        return cipher.doFinal(data);
    }

    public static byte[] decode(String text) {
        return Base64Util.decode(text);
    }

    public static byte[] decodeBase64(String text) {
        return Base64Util.decode(text);
    }
}
