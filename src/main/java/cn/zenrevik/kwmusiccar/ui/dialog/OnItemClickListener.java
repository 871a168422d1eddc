package cn.zenrevik.kwmusiccar.ui.dialog;

/**
 * Item picked in a dialog list.
 *
 * @param <T> the row model
 */
public interface OnItemClickListener<T> {
    /**
     * @return true when the dialog should close after the pick
     */
    boolean onItemClick(T item, int position);
}
