/*
 * Wraps a context in SpFixContextWrapper and strips that wrapper again; unwrap returns null for
 * null, the base context for a wrapper, and anything else unchanged.
 */
package context.compat;

import android.content.Context;

public final class ContextUtils {
    public static Context unwrap(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof SpFixContextWrapper) {
            return ((SpFixContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public static Context wrap(Context context) {
        return new SpFixContextWrapper(context);
    }
}
