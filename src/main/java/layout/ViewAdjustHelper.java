package layout;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.facade.UiBridge;

/**
 * Adjusts a page's views on a wide screen (ScreenUtils.isWideScreen). The wide layout is already
 * chosen when the page is created; what remains is the host's, which allows the wide screen
 * (AppShell.supportsWideScreen) and restyles the page through its page hook.
 */
public final class ViewAdjustHelper {

    private ViewAdjustHelper() {
    }

    public static void adjust(Fragment fragment, View view) {
        UiBridge.impl.getPageHook().decorate(fragment, view);
    }
}
