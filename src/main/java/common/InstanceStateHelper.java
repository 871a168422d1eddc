package common;

import android.app.Activity;
import android.os.Bundle;

import app.playback3.FixTransactionLargeHelper;

/**
 * The main screen's saved state, kept in memory with only its key in the Bundle (the
 * FixTransactionLargeHelper): restored before super.onCreate, saved after
 * super.onSaveInstanceState. From API 29 the helper's lifecycle callbacks do this themselves.
 */
public final class InstanceStateHelper {
    public static final InstanceStateHelper INSTANCE = new InstanceStateHelper();

    private InstanceStateHelper() {
    }

    public void restoreState(Activity activity, Bundle savedInstanceState) {
        FixTransactionLargeHelper.INSTANCE.onPreCreated(activity, savedInstanceState);
    }

    public void saveState(Activity activity, Bundle outState) {
        FixTransactionLargeHelper.INSTANCE.onPostSaveInstanceState(activity, outState);
    }
}
