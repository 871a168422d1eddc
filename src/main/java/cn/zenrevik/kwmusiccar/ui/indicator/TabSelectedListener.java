/*
 * Callbacks for a tab becoming selected, being tapped again while selected, or becoming
 * unselected.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

public interface TabSelectedListener {

    void onTabSelected(int position);

    void onTabReselected(int position);

    void onTabUnselected(int position);

}
