package cn.zenrevik.player;

import android.content.Context;

/**
 * Stand-in for the JNI bridge of the player's native tool library (the request signature of the ad
 * URLs). The native library is not part of this build: it counts as not loaded, so UrlSign answers
 * null, its failure value, and the caller sends the URL without a signature.
 */
public final class KwToolJNI {
    private KwToolJNI() {
    }

    public static byte[] UrlSign(Context context, String url, String postBody) {
        return null;
    }
}
