/*
 * Callback pair for a tab becoming selected or unselected.
 */
package app.storage;

import com.google.android.material.tabs.TabLayout;

public interface TabStateListener {

    void onTabSelected(TabLayout.Tab tab, int position, boolean pageNotEmpty);

    void onTabUnselected(TabLayout.Tab tab, int position);
}
