/*
 * Lists songs for batch selection. Each row shows a two-digit index, the name and artist, a
 * checkbox and a VIP mark. Selection lives on the BatchOperateMusicListItem objects, not in the
 * adapter. Whoever toggles an item's selected flag must notify the adapter for the checkbox to
 * redraw. Colours and the checkbox drawable are read from SkinManager on every bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BatchMusicOperationAdapter extends BaseKuwoAdapter {

    private Context context;
    private List<BatchOperateMusicListItem> items=new ArrayList<BatchOperateMusicListItem>();

    public BatchMusicOperationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicViewHolder holder1 = (MusicViewHolder) holder;
        BatchOperateMusicListItem item = getItem(position);
        // The number shown is 1-based and zero-padded below ten. Position 0 shows "01", position 8
        // shows "09", position 9 shows "10" and position 99 shows "100".
        int realIndex = (position + 1);
        String strIndex = "" + realIndex;
        if (position < 9) {
            strIndex = "0" + realIndex;
        }
        // The selector drawable is set again on each bind so that the current skin's version is
        // used. setSelected then picks the checked or unchecked state image.
        holder1.checkView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
        if (item.isSelected()) {
            holder1.checkView.setSelected(true);
        } else {
            holder1.checkView.setSelected(false);
        }
        holder1.indexView.setText(strIndex);
        holder1.artistView.setText(item.getMusic().artist);
        holder1.nameView.setText(item.getMusic().name);

        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), holder1.indexView, holder1.artistView, holder1.nameView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), holder1.indexView, holder1.artistView, holder1.nameView);

        }
        // Songs that are not free to play show the VIP badge. The explicit GONE case is needed so
        // a recycled row does not keep a badge from an earlier song.
        if (item.music.isPlayFree()) {
            holder1.vipView.setVisibility(View.GONE);
        } else {
            holder1.vipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BatchOperateMusicListItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // View.inflate is given a null parent, so the row root's layout_* attributes from XML are
        // not applied by the inflater.
        return new MusicViewHolder(View.inflate(context, R.layout.item_batch_music, null));
    }

    /**
     * Keeps the caller's list by reference, so the same item objects can be toggled from outside
     * and then redrawn with a notify.
     */
    public void setItems(List<BatchOperateMusicListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static class MusicViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

        private TextView nameView;
        private TextView artistView;
        private TextView indexView;
        private ImageView checkView;
        private ImageView vipView;

        public MusicViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.text);
            indexView = view.findViewById(R.id.text_index);
            artistView = view.findViewById(R.id.text_artist);
            checkView = view.findViewById(R.id.check);
            vipView = view.findViewById(R.id.img_vip);
        }
    }


    /**
     * Pairs a song with its selection flag. selected starts false and music starts null, and music
     * must be set before the item is bound because binding reads its fields.
     */
    public static class BatchOperateMusicListItem {
        private boolean selected;
        private Music music;

        public Music getMusic() {
            return music;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
