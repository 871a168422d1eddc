package cn.zenrevik.base.util;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentFlags {
    private PendingIntentFlags() {
    }

    public static final PendingIntentFlags INSTANCE = new PendingIntentFlags();

    public static final int getImmutableFlag() {
        // On API level 31 and above, FLAG_IMMUTABLE is added to FLAG_UPDATE_CURRENT, because
        // PendingIntents there must declare their mutability.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
