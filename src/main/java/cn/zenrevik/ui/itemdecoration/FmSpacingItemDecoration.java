package cn.zenrevik.ui.itemdecoration;

import app.ui.decoration2.FmSpacingDecoration;

/**
 * Radio grid spacing; the same decoration as {@link FmSpacingDecoration}.
 */
public class FmSpacingItemDecoration extends FmSpacingDecoration {

    public FmSpacingItemDecoration(int outerSpacing, int innerSpacing) {
        super(outerSpacing, innerSpacing);
    }
}
