package cn.zenrevik.base.crypt;

/**
 * How a server answer is encrypted: not at all, AES, or the second AES scheme.
 */
public enum CryptType {
    NO_CRYPT,
    AES,
    AES_V2
}
