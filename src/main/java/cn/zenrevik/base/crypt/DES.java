package cn.zenrevik.base.crypt;

import app.crypt.Des3Cipher;

/**
 * The cipher of the server's encrypted JSON (the app's Des3Cipher): decode the Base64 text, then
 * decrypt it with the key.
 */
public final class DES {

    private DES() {
    }

    public static byte[] decode(String text) {
        return Des3Cipher.decode(text);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return Des3Cipher.decrypt(data, key);
    }
}
