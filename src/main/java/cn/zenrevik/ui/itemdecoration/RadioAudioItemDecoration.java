package cn.zenrevik.ui.itemdecoration;

import app.ui.decoration2.GridEdgeDecoration;

/**
 * Radio audio grid spacing (left, top); the same decoration as {@link GridEdgeDecoration}.
 */
public class RadioAudioItemDecoration extends GridEdgeDecoration {

    public RadioAudioItemDecoration(int spacing, int verticalSpacing) {
        super(spacing, verticalSpacing);
    }
}
