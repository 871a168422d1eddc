package nowplay;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.facade.UiBridge;

/**
 * Fits the play page's views to a wide, low screen (ScreenUtils.isWideScreen). The wide layout is
 * already chosen when the page is created; what remains is the host's, which allows the wide
 * screen (AppShell.supportsWideScreen) and restyles the page through its page hook.
 */
public final class CompactLayoutAdapter {

    private CompactLayoutAdapter() {
    }

    public static void apply(Fragment fragment, View view) {
        UiBridge.impl.getPageHook().decorate(fragment, view);
    }
}
