/*
 * Builds RecyclerView item decorations whose sizes come from dimension resources read through the
 * application instance's Resources. Each method converts getDimension's float to an int by
 * truncation and passes the values to one of four decoration classes.
 */
package app.layout;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.KwApp;

import app.ui.decoration2.EdgeOffsetDecoration;
import app.ui.decoration2.FmSpacingDecoration;
import app.ui.decoration2.GridEdgeDecoration;
import app.ui.decoration2.HeaderPaddingDecoration;

public class DecorationFactory {

    /**
     * Both arguments are dimension resource ids, not pixel values. Each is resolved and truncated
     * toward zero, e.g. 12.7 px becomes 12.
     */
    public static RecyclerView.ItemDecoration createSpacingDecoration(int spacingDimen, int paddingDimen) {
        return new GridEdgeDecoration(
                (int) KwApp.getInstance().getResources().getDimension(spacingDimen),
                (int) KwApp.getInstance().getResources().getDimension(paddingDimen));
    }

    /**
     * Uses the same decoration type as createSpacingDecoration, but with fixed dimension resources
     * instead of ids from the caller.
     */
    public static RecyclerView.ItemDecoration createSectionDivider(boolean scene) {
        return new GridEdgeDecoration(
                (int) KwApp.getInstance().getResources().getDimension(2131100755), (int) KwApp.getInstance().getResources().getDimension(2131100733));
    }

    public static RecyclerView.ItemDecoration createGridSpacing(boolean scene) {
        // The same dimension resource is passed for both constructor arguments, so the two values
        // are always equal.
        return new FmSpacingDecoration(
                (int) KwApp.getInstance().getResources().getDimension(2131100700),
                (int) KwApp.getInstance().getResources().getDimension(2131100700));
    }

    public static RecyclerView.ItemDecoration createHorizontalDivider(boolean scene) {
        return new EdgeOffsetDecoration(1,
                (int) KwApp.getInstance().getResources().getDimension(2131100666));
    }

    public static RecyclerView.ItemDecoration createVerticalDivider(boolean scene) {
        return new HeaderPaddingDecoration(2, (int) KwApp.getInstance().getResources().getDimension(2131100722));
    }
}
