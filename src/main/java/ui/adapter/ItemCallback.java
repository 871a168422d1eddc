/*
 * Reports a selection: the shown text, the item and its index.
 */
package ui.adapter;

public interface ItemCallback<T> {
    void onItemSelected(String selectedText,T item,int index);
}
