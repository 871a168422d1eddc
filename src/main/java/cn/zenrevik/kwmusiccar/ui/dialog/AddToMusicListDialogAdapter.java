/*
 * Binds a list of MySelectMusicList wrappers to rows that show the list's display name and a check
 * icon. setItems keeps the caller's list by reference. A dialog that flips the wrappers' selected
 * flags and then calls notifyDataSetChanged gets the new state drawn on the next bind.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddToMusicListDialogAdapter extends BaseKuwoAdapter {

    /**
     * Starts empty so getItemCount returns 0 before setItems is called.
     */
    private List<MySelectMusicList> selectItems =  new ArrayList<>();
    private Context context;

    public AddToMusicListDialogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicListViewHolder(View.inflate(this.context, R.layout.item_add_music_list_dialog, null));
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        MusicListViewHolder musicListViewHolder = (MusicListViewHolder) holder;
        MySelectMusicList item = this.selectItems.get(i);
        // Rows show getShowName rather than the internal name. The check state is then set in both
        // branches because a recycled holder would otherwise keep the previous row's check.
        musicListViewHolder.nameView.setText(item.musicList.getShowName());
        //判断它是否被选中，被选中就送上它勾
        if (item.isSelected()){
            musicListViewHolder.selectView.setSelected(true);
        }else {
            musicListViewHolder.selectView.setSelected(false);
        }
    }




    /**
     * Takes the list itself without copying it, then redraws every row.
     */
    public void setItems(List<MySelectMusicList> items){
        this.selectItems = items;
        this.notifyDataSetChanged();
    }


    @Override
    public Object getItem(int i) {
        return this.selectItems.get(i);
    }

    @Override
    public int getItemCount() {
        return this.selectItems.size();
    }

    public static class MusicListViewHolder extends BaseKuwoViewHolder {
        private TextView nameView;
        private ImageView selectView;
        public MusicListViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.list_name);
            this.selectView = itemView.findViewById(R.id.iv_select_state);
        }
    }
}
