/*
 * Shows child tag names from TSChildTagListInfo items and highlights one selected tag. The list
 * comes from the constructor. setSelected moves the highlight and rebinds every row, and
 * onBindViewHolder sets the text colour by skin and selection, along with the row background.
 */
package app.adapter3;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.adapter.ClassifiedSongListAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

import java.util.List;

public class TagAdapter extends BaseRecyclerAdapter {

    private static final String TAG = ClassifiedSongListAdapter.class.getSimpleName();
    private List<TSChildTagListInfo> tags;
    /**
     * Defaults to 0, so the first tag starts out highlighted.
     */
    private int selected;


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TagHolder tagHolder = (TagHolder) holder;
        TSChildTagListInfo info = getItem(position);
        // Sets the unselected text colour: font_color in deep mode and font_color_main in any
        // other skin.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color), tagHolder.label);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_main), tagHolder.label);
        }
        tagHolder.label.setText(info.getName());


        // The selected row swaps the two colours, using font_color_main in deep mode and
        // font_color in other skins, and takes the bg_item_selected drawable. Unselected rows end
        // with a transparent background because the transparent colour is applied after the
        // drawable.
        if (position == selected) {
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.bg_item_selected);
            tagHolder.itemView.setBackground(drawable);
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_main), tagHolder.label);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color), tagHolder.label);
            }
        } else {
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.bg_item_selected);
            tagHolder.itemView.setBackground(drawable);
            tagHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }


    }


    public void setSelected(int index) {
        selected = index;
        notifyDataSetChanged();
    }

    @Override
    public TSChildTagListInfo getItem(int position) {
        // Reads the list passed to the constructor, which is held by reference; a null list throws
        // here and in getItemCount.
        return tags.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.book_tag_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public TagAdapter(Fragment fragment, List<TSChildTagListInfo> dataList) {
        super(fragment);
        // The list is stored with no null check or copy.
        tags = dataList;
    }

    public static class TagHolder extends ItemViewHolder {

        private TextView label;

        public TagHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_book_tag);
        }
    }


}
