/*
 * Add-button handler for FavoriteListSelectDialog that reports the choice and closes only when a
 * list is chosen; dialog must be set first.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.view.View;

class FavoriteConfirmClickListener implements View.OnClickListener {

    FavoriteListSelectDialog dialog;
    @Override
    public void onClick(View v) {
        if (null != this.dialog.selectedList) {
            dialog.notifySelected();
            dialog.dismiss();
        }
    }
}
