/*
 * Two-step lifecycle: init with an Android Context, later release resources.
 */
package app.callbacks;

import android.content.Context;

public interface ModuleLifecycle {
    void init(Context context);
    void release();
}
