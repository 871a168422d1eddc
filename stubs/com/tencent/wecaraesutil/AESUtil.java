// Stand-in for the WeCar AES utility library (com.tencent.wecaraesutil, not served; its one
// caller is TAES SignHelper). The library's own key is not known, so this one encrypts with
// AES/CBC/PKCS5 under a random key made once per install and kept in the app's files: what it
// encrypts, it decrypts again.
package com.tencent.wecaraesutil;

import android.app.Application;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtil {
    private static final String KEY_FILE = "wecar_aes.key";
    private static byte[] key;

    private AESUtil() {
    }

    /** Base64 of IV followed by the cipher text. */
    public static synchronized String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Decrypts what encrypt made. */
    public static synchronized String decrypt(String encoded) throws Exception {
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static byte[] key() throws Exception {
        if (key != null) {
            return key;
        }
        Application app = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        File file = new File(app.getFilesDir(), KEY_FILE);
        byte[] k = new byte[16];
        if (file.length() == k.length) {
            try (FileInputStream in = new FileInputStream(file)) {
                if (in.read(k) == k.length) {
                    key = k;
                    return key;
                }
            }
        }
        new SecureRandom().nextBytes(k);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(k);
        }
        key = k;
        return key;
    }
}
