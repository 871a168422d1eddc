package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.encry;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (CBC, PKCS5 padding) with an 8-character key that also serves as the IV.
 */
public class DESEnDeCrypter implements EncryInterface {
    private static final int keySize = 8;
    private String encryKey = null;

    @Override
    public byte[] decode(byte[] source) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, source);
    }

    @Override
    public byte[] encode(byte[] source) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, source);
    }

    private byte[] crypt(int mode, byte[] source) throws Exception {
        if (this.encryKey == null || source == null) {
            return null;
        }
        byte[] key = this.encryKey.getBytes();
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
        return cipher.doFinal(source);
    }

    @Override
    public void setEncryKey(String key) {
        if (key != null) {
            StringBuilder sb = new StringBuilder(key);
            while (sb.length() < keySize) {
                sb.append('0');
            }
            this.encryKey = sb.substring(0, keySize);
        }
    }

    @Override
    public String getEncryKey() {
        return this.encryKey;
    }
}
