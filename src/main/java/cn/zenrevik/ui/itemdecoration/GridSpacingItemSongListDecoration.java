package cn.zenrevik.ui.itemdecoration;

import app.ui.decoration2.HeaderPaddingDecoration;

/**
 * Song-list spacing (span count, spacing); the same decoration as {@link HeaderPaddingDecoration}.
 */
public class GridSpacingItemSongListDecoration extends HeaderPaddingDecoration {

    public GridSpacingItemSongListDecoration(int spanCount, int spacing) {
        super(spanCount, spacing);
    }
}
