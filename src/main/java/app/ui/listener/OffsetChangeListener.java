/*
 * Converts AppBarLayout offset changes into a state code, the raw offset and a collapse fraction
 * for subclasses.
 */
package app.ui.listener;

import com.google.android.material.appbar.AppBarLayout;

public abstract class OffsetChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public abstract void onStateChanged(int i, int i2, float f);

    @Override // com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // State is 0 at offset 0, 1 once |offset| reaches the total scroll range, and 2 otherwise;
        // with range 200 and offset -50 it passes 2, -50 and 0.25.
        onStateChanged(offset == 0 ? 0 : Math.abs(offset) >= appBarLayout.getTotalScrollRange() ? 1 : 2, offset, (float) Math.abs(offset) / appBarLayout.getTotalScrollRange());
    }
}
