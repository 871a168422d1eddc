package app.widget.model;

import cn.zenrevik.kwmusiccar.ui.indicator.model.LocationModel;

/**
 * Where one tab title sits in the navigator: its bounds, and top and bottom of its content.
 */
public class PositionData extends LocationModel {

    public int width() {
        return getWidth();
    }

    public int contentHeight() {
        return getHeight();
    }
}
