/*
 * Contract for one settings row: title, subtitle, value and label text, enabled, selected and
 * visible state, and reset, refresh and apply actions.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

public interface PlayerSettingsBridge {
    String getTitle();

    void setTitle(String title);

    void reset();

    String getSubtitle();

    void setSubtitle(String subtitle);

    void refresh();

    void apply();

    boolean isEnabled();

    String getValue();

    boolean isSelected2();

    boolean isVisible();

    String getLabel();
}
