/*
 * Plain data for one row in a quality list. selected marks which row is highlighted.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

public class QualityCheckItem {
    public String key;
    public String title;
    public int quality;
    public boolean selected = false;
}
