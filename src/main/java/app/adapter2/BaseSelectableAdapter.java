/*
 * Adds an onItemSelected hook to BaseRecyclerAdapter, empty unless a subclass overrides it.
 */
package app.adapter2;

public abstract class BaseSelectableAdapter extends BaseRecyclerAdapter {

    public void onItemSelected(int position) {
        // 默认空实现，子类按需重写
    }
}
