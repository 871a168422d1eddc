/*
 * Row-click handler for FavoriteListSelectDialog that works directly on the dialog's
 * package-private fields. Tapping an unchecked row makes it the only checked row and the chosen
 * list, tapping the checked row clears the choice, and then the dialog's adapter redraws.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

class FavoriteListItemClickListener implements BaseKuwoAdapter.OnItemClickListener {

    FavoriteListSelectDialog dialog;

    @Override
    public void onItemClick(BaseKuwoAdapter adapter, int position) {
        //点击后，将原来写着勾改成没有，再将点击后的位置引入机制勾
        if (!dialog.selectLists.get(position).isSelected()) {
            for (MySelectMusicList selectItem : dialog.selectLists) {
                selectItem.setSelected(false);
            }
            dialog.selectLists.get(position).setSelected(true);
            dialog.selectedList = dialog.selectLists.get(position).musicList;
        } else {
            dialog.selectLists.get(position).setSelected(false);
            dialog.selectedList = null;
        }
        dialog.adapter.notifyDataSetChanged();
    }
}
