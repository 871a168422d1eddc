package cn.zenrevik.base.crypt;

import app.crypt.CipherDecryptor;

import java.security.GeneralSecurityException;

/**
 * The DES of the request parameters and song keys (the app's CipherDecryptor).
 */
public final class KuwoDES {
    /** Key of the request parameters; the server's own key goes here. */
    public static final byte[] SECRET_KEY = CipherDecryptor.KEY;
    public static final int SECRET_KEY_LENGTH = SECRET_KEY.length;
    /** Key of the karaoke requests; the server's own key goes here. */
    public static final byte[] KSING_SECRET_KEY = "KSING_KEY_PLACEHOLDER".getBytes();

    private KuwoDES() {
    }

    public static byte[] encrypt(byte[] data, int length, byte[] key, int keyLength) {
        try {
            return CipherDecryptor.encrypt(data, length, key, keyLength);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encryptKSing(byte[] data, byte[] key) {
        return encrypt(data, data.length, key, key.length);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            return CipherDecryptor.decrypt(data, key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
