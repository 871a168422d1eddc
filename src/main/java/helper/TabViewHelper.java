package helper;

import com.google.android.material.tabs.TabLayout;

/**
 * Builds and styles the custom tabs of a tabbed page in place of the page's own default tab.
 */
public interface TabViewHelper {
    void initTab(TabLayout.Tab tab, int position);

    void updateTab(TabLayout.Tab tab, int position, boolean isSelected);
}
