/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The key comes from
 * setEncryKey, which sizes it to 16 characters. The bytes of that key string serve as both the AES
 * key and the IV, so encode and decode must use the same key to round-trip.
 */
package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.encry;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEnDeCrypter implements EncryInterface {
    private static final int keySize = 16;
    private String encryKey = null;

    @Override
    public byte[] decode(byte[] source) throws Exception {
        // Returns null rather than throwing when no key has been set or the input is null.
        if (this.encryKey == null || source == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        byte[] input = source;
        for (byte b : input) {
            sb.append(b + " ");
        }
        // The key is 16 characters, but it yields a 16-byte AES-128 key only if each character
        // encodes to one byte in the default charset.
        SecretKeySpec secretKey = new SecretKeySpec(this.encryKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE; a wrong key or corrupted input makes doFinal throw on the
        // padding check.
        cipher.init(2, secretKey, new IvParameterSpec(this.encryKey.getBytes()));
        byte[] doFinal = cipher.doFinal(source);
        StringBuffer sb2 = new StringBuffer();
        byte[] output = doFinal;
        for (byte b2 : output) {
            sb2.append(b2 + " ");
        }
        return doFinal;
    }

    @Override
    public byte[] encode(byte[] source) throws Exception, NoSuchAlgorithmException {
        if (this.encryKey == null || source == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        byte[] input = source;
        for (byte b : input) {
            sb.append(b + " ");
        }
        SecretKeySpec secretKey = new SecretKeySpec(this.encryKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. With PKCS5 padding the output is the input length rounded
        // up to the next multiple of 16, for example 20 bytes become 32.
        cipher.init(1, secretKey, new IvParameterSpec(this.encryKey.getBytes()));
        byte[] doFinal = cipher.doFinal(source);
        StringBuffer sb2 = new StringBuffer();
        byte[] output = doFinal;
        for (byte b2 : output) {
            sb2.append(b2 + " ");
        }
        return doFinal;
    }

    @Override
    public void setEncryKey(String key) {
        // A null key is ignored and leaves any earlier key in place. For example "abc" becomes
        // "abc0000000000000", and a 20-character key keeps its first 16 characters.
        if (key != null) {
            // pad with '0' and cut to 16 characters
            int keyLen = key.length();
            for (int i = keyLen; i < 16; i++) {
                key = key + "0";
            }
            this.encryKey = key.substring(0, 16);
        }
    }

    @Override
    public String getEncryKey() {
        return this.encryKey;
    }
}
