// Stand-in for one of the app protector's call bridges (DigestBridge), which the protector strips
// from the program (no registry artifact): each member makes the plain call that the protector
// moved out of its caller; a value of the protector's own runtime stays 0 (or false), a hidden
// string is not decoded (null).
package app.bridge;

import java.security.MessageDigest;

public final class DigestBridge {
    private DigestBridge() {
    }

    public static String digest(Object digest) {
        StringBuilder hex = new StringBuilder();
        for (byte b : ((MessageDigest) digest).digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static int length(Object digest) {
        return ((MessageDigest) digest).getDigestLength();
    }

    public static boolean verify(Object first, Object second) {
        return MessageDigest.isEqual((byte[]) first, (byte[]) second);
    }
}
