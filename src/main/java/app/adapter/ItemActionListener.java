/*
 * Callbacks for play, check-change and more actions on a row, each given the row index and item.
 */
package app.adapter;

import app.ui.item.Item;

public interface ItemActionListener {
    void onItemPlay(int index, Item item);

    void onItemCheckChanged(int index, Item item, boolean checked);

    void onItemMore(int index, Item item);
}
