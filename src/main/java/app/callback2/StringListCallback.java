/*
 * Delivers string lists through two callbacks and reports a clicked AdItem.
 */
package app.callback2;

import model2.AdItem;

import java.util.List;

public interface StringListCallback extends BaseCallback{
    void onSuccess(List<String> items);

    void onNamesLoaded(List<String> names);

    void onItemClicked(AdItem adItem);
}
