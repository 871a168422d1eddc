/*
 * Maps an algorithm code to a new crypter: 1 gives a DES crypter, 3 an AES one, and any other code
 * null. The caller must set the key on each fresh instance.
 */
package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.encry;

public class EncryFactory {
    public static EncryInterface getEncryInterface(int algorithm) {
        if (algorithm == 1) {
            return getDESEnDeCrypter();
        }
        if (algorithm == 3) {
            return getAESEnDeCrypter();
        }
        return null;
    }

    private static AESEnDeCrypter getAESEnDeCrypter() {
        return new AESEnDeCrypter();
    }

    private static DESEnDeCrypter getDESEnDeCrypter() {
        return new DESEnDeCrypter();
    }
}
