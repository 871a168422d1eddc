package cn.zenrevik.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypt.HashUtil;

/**
 * AES of the encrypted request parameters and answers (wapi/wbd, song and video urls): AES/ECB
 * with PKCS5 padding over UTF-8 text, the cipher text as Base64, the key's UTF-8 bytes cut or
 * zero-padded to 16. The second scheme (V2) is AES/CBC with the key as IV.
 */
public final class AESUtil {

    private AESUtil() {
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] bytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        return new SecretKeySpec(Arrays.copyOf(bytes, 16), "AES");
    }

    /** Base64 cipher text of the data; null when it cannot be encrypted. */
    public static String encrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The plain text of Base64 cipher text; null when it cannot be decrypted. */
    public static String decrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptUrl(String url, String key) {
        return decrypt(url, key);
    }

    /** The second scheme: AES/CBC, the key's 16 bytes also the IV. */
    public static String decryptV2(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            SecretKeySpec spec = keySpec(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(spec.getEncoded()));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Signature of a request: MD5 of the text. */
    public static String sign(String text) {
        return HashUtil.hash(text);
    }
}
