/*
 * Offers static AES helpers that use a fixed built-in key, Base64 helpers, and per-instance
 * signing and verification from Base64 key strings. sign parses priKey as PKCS#8 and verify parses
 * pubKey as X.509, both with keyAlog, which defaults to EC with SHA256withECDSA. Signatures travel
 * as Base64 text, so verify accepts what sign returns whenever the two keys form a pair.
 */
package com.tencent.taes.cloudres.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    private static final String CIPHER_ALGORITHM = "AES/CTR/PKCS5Padding";
    private static final String KEY = "PLACEHOLDER_AES_KEY_32_BYTES_XXX";
    private final String keyAlog;
    private final String pubKey;
    private final String priKey;
    private final String signAlog;

    public EncryptUtils(String pubKey, String priKey) {
        this(pubKey, priKey, "EC", "SHA256withECDSA");
    }

    public EncryptUtils(String pubKey, String priKey, String keyAlog, String signAlog) {
        this.pubKey = pubKey;
        this.priKey = priKey;
        this.keyAlog = keyAlog;
        this.signAlog = signAlog;
    }

    /**
     * Uses the same key and the same block-sized IV of zero bytes as aesEncode, so it reverses
     * that method's output. On any failure, such as bad Base64 or a cipher error, the input comes
     * back unchanged.
     */
    public static String aesDecode(String encString) {
        String decryptedString = encString;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(2, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(new byte[cipher.getBlockSize()]));
            decryptedString = new String(cipher.doFinal(Base64.decode(encString, 0)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedString;
    }

    /**
     * Encrypts the UTF-8 bytes and Base64-encodes the result; if anything throws, the plaintext is
     * returned as it is.
     */
    public static String aesEncode(String decString) {
        String encString = decString;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(1, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(new byte[cipher.getBlockSize()]));
            encString = new String(Base64.encode(cipher.doFinal(decString.getBytes(StandardCharsets.UTF_8)), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encString;
    }

    public static byte[] base64Decode(String encodeString) {
        return Base64.decode(encodeString, 0);
    }

    public static String base64Encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, 0);
    }

    /**
     * Both key and signer are created anew on each call; this throws if priKey is not valid Base64
     * PKCS#8 data for keyAlog.
     */
    public String sign(String bytes) throws Exception {
        byte[] privateBytes = base64Decode(priKey);
        PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(privateBytes);
        PrivateKey pk = KeyFactory.getInstance(keyAlog).generatePrivate(ks);
        Signature s = Signature.getInstance(signAlog);
        s.initSign(pk);
        s.update(bytes.getBytes(StandardCharsets.UTF_8));
        return base64Encode(s.sign());
    }

    public Boolean verify(String plaint, String sign) throws Exception {
        byte[] publicBytes = base64Decode(pubKey);
        X509EncodedKeySpec pks = new X509EncodedKeySpec(publicBytes);
        PublicKey pk = KeyFactory.getInstance(keyAlog).generatePublic(pks);
        Signature s = Signature.getInstance(signAlog);
        s.initVerify(pk);
        s.update(plaint.getBytes(StandardCharsets.UTF_8));
        return s.verify(base64Decode(sign));
    }
}
