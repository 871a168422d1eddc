/*
 * Lets the user pick one target playlist and reports its name through OnAddListener. The
 * constructor builds everything at once. loadLists gathers the candidate lists from
 * ModMgr.getSeldaTia(), and setupRecycler hands that same list of MySelectMusicList wrappers to an
 * AddToMusicListDialogAdapter. Row clicks flip the wrappers' selected flags and record the chosen
 * MusicList in selectedList. The Add button reports the choice and closes the dialog only when a
 * list is chosen, and closing the dialog clears the flags again.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.ArrayList;
import java.util.List;

public class AddListDialog extends Dialog {
    private RecyclerView recyclerView;
    private AddToMusicListDialogAdapter adapter;
    private TextView btnAdd;
    /**
     * Name of the list the songs come from; loadLists leaves out the list with this name so it
     * can't be chosen as its own target.
     */
    private String currentListName;
    private OnAddListener listener;
    /**
     * The list the Add button will report; only the row click handler sets or clears it, and it is
     * null while no row is checked.
     */
    private MusicList selectedList;
    private List<MySelectMusicList> selectItems;

    public AddListDialog(Context context, String list_name, OnAddListener onAddListener) {
        super(context);
        this.currentListName = list_name;
        this.listener = onAddListener;
        initView();
    }

    /**
     * Passes only the chosen list's name, not the MusicList itself; does nothing when no list is
     * chosen or no listener was given.
     */
    private void notifyListSelected() {
        if (this.selectedList == null) {
            return;
        }
        if (this.listener != null) {
            this.listener.onListSelected(this.selectedList.getName());
        }
    }

    public interface OnAddListener {
        void onListSelected(String listName);
    }

    private void loadLists(){

        // Rebuilt from scratch on each call, so the row order is the temporary play list at index
        // 0, then the shown lists in the order getShowList returns them.
        this.selectItems = new ArrayList<>();
        //临时播放列表放在第一项
        MusicList temporaryList = ModMgr.getSeldaTia().getList("list.temporary");
        MySelectMusicList tempList = new MySelectMusicList();
        tempList.musicList = temporaryList;
        this.selectItems.add(tempList);

        List<MusicList> showlLists = ModMgr.getSeldaTia().getShowList();
        for (MusicList list : showlLists){
            // Skips the current source list, matched by name, and any list of type LIST_DEFAULT or
            // LIST_PC_DEFAULT. For example, with shown lists A, B and a LIST_DEFAULT list while
            // the current list is A, the rows are temporary, then B.
            if (!list.getName().equals(this.currentListName) && list.getType() != ListType.LIST_DEFAULT && list.getType() != ListType.LIST_PC_DEFAULT){
                MySelectMusicList mySelectMusicList = new MySelectMusicList();
                mySelectMusicList.musicList = list;
                this.selectItems.add(mySelectMusicList);
            }
        }

    }

    private void setupRecycler() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        this.adapter = new AddToMusicListDialogAdapter(getContext());
        // Single-choice toggle. Tapping an unchecked row clears every flag, checks that row and
        // stores its list; tapping the checked row unchecks it and clears selectedList. For
        // example, with row 0 checked, a tap on row 2 leaves only row 2 checked, and a second tap
        // on row 2 leaves none, so Add then does nothing.
        this.adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                //点击后，将原来写着勾改成没有，再将点击后的位置引入机制勾
                if (!selectItems.get(position).isSelected()) {
                    for (MySelectMusicList selectItem : selectItems) {
                        selectItem.setSelected(false);
                    }
                    selectItems.get(position).setSelected(true);
                    selectedList = selectItems.get(position).musicList;
                } else {
                    selectItems.get(position).setSelected(false);
                    selectedList = null;
                }
                // The adapter holds these same wrapper objects, so a full refresh is enough for
                // every row to redraw its check state.
                AddListDialog.this.adapter.notifyDataSetChanged();
            }

        });
        this.recyclerView.setAdapter(adapter);
        if (this.selectItems != null) {
            this.adapter.setItems(this.selectItems);
        }
    }

    private void initView() {
        Context context = getContext();
        View popupView = View.inflate(context, R.layout.dialog_select_list, null);
        // Transparent window background so only the inflated layout draws; the content size is
        // fixed from the x500 and y500 dimens.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y500);
        setContentView(popupView, new ViewGroup.LayoutParams(width, height));

        this.btnAdd = popupView.findViewById(R.id.btn_add);
        // The Add button starts in the selected state whether or not a row is checked.
        this.btnAdd.setSelected(true);
        this.recyclerView = popupView.findViewById(R.id.addList);

        this.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectedList) {
                    notifyListSelected();
                    dismiss();
                }
            }
        });

        // Order matters: setupRecycler passes selectItems to the adapter only if loadLists has
        // already filled it.
        this.loadLists();
        this.setupRecycler();


    }


    @Override
    public void onDetachedFromWindow() {
        // Selection lives in the wrapper objects rather than in the adapter, so the wrappers are
        // reset here; selectedList itself keeps its value.
        super.onDetachedFromWindow();
        //退出弹窗时清除所有列表的选中状态
        for (MySelectMusicList selectItem : selectItems) {
            selectItem.setSelected(false);
        }
    }

}
