package app.crypt;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES in ECB mode over whole 8-byte blocks; the data is filled up with zero bytes, which the
 * readers strip again after decrypting. A key is cut or zero-padded to 8 bytes.
 */
public class CipherDecryptor {

    /**
     * Key of the song keys the server sends; the server's own key goes here.
     */
    public static final byte[] KEY = "CIPHER_KEY_PLACEHOLDER".getBytes();

    public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data, data.length, key, key.length);
    }

    public static byte[] encrypt(byte[] data, int length, byte[] key, int keyLength) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data, length, key, keyLength);
    }

    private static byte[] run(int mode, byte[] data, int length, byte[] key, int keyLength)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(Arrays.copyOf(key, keyLength), 8), "DES"));
        byte[] blocks = Arrays.copyOf(data, (length + 7) / 8 * 8);
        return cipher.doFinal(blocks);
    }
}
