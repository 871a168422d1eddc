package cn.zenrevik.ui.itemdecoration;

import app.ui.decoration2.EdgeOffsetDecoration;

/**
 * Radio tab spacing (rows, spacing); the same decoration as {@link EdgeOffsetDecoration}.
 */
public class FmTabSpacingItemDecoration extends EdgeOffsetDecoration {

    public FmTabSpacingItemDecoration(int outerSpacing, int innerSpacing) {
        super(outerSpacing, innerSpacing);
    }
}
