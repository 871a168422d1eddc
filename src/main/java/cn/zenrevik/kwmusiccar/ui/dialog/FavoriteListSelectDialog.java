/*
 * Single-choice picker for a target list whose state the package's click listeners change
 * directly. notifySelected reports the chosen list's type and name. The "我的歌单" list is the
 * exception: it needs a logged-in user, and otherwise the login dialog opens instead.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.List;

public class FavoriteListSelectDialog extends Dialog {

    List<MySelectMusicList> selectLists;

    private OnAddListener listener;

    AddToMusicListDialogAdapter adapter ;

    MusicList selectedList;
    /**
     * Built with the given context, whose theme the dialog takes.
     */
    protected FavoriteListSelectDialog(Context context) {
        super(context);
    }

    /**
     * Does nothing without a choice. When the login dialog is shown instead, the listener isn't
     * called.
     */
    final void notifySelected() {
        if (this.selectedList == null) {
            return;
        }
        if ("我的歌单".equals(this.selectedList.getName())){
            if (UserInfoHelper.isUserLogon()){
                if (this.listener != null) {
                    this.listener.onListSelected(this.selectedList.getType(), this.selectedList.getName());
                }
            }else {
                DialogUtils.showLoginDialog(this.getContext());
            }
        }else {
            if (this.listener != null) {
                this.listener.onListSelected(this.selectedList.getType(), this.selectedList.getName());
            }
        }

    }



    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the wrappers' check flags on close; selectedList keeps its value.
        for (MySelectMusicList selectItem : selectLists) {
            selectItem.setSelected(false);
        }
    }

    public interface OnAddListener {
        void onListSelected(ListType type, String listName);
    }
}
