/*
 * Shows sub-category names as tag rows and highlights one of them. The list is given once to the
 * constructor. setSelected moves the highlight and rebinds every row, and onBindViewHolder picks
 * the text colour and background from the current skin and the selected index.
 */
package app.adapter3;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

import java.util.List;

public class ClassifyAdapter extends BaseRecyclerAdapter {

    private List<SubClassifyBean> classes;
    /**
     * Defaults to 0, so the first row is highlighted before setSelected is ever called; an index
     * outside the list highlights no row.
     */
    private int selected;

    public ClassifyAdapter(Fragment fragment, List<SubClassifyBean> dataList) {
        super(fragment);
        // Held by reference with no null check, so a null list makes getItemCount throw.
        classes = dataList;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ClassifyHolder handler = (ClassifyHolder) holder;
        SubClassifyBean subClassifyBean = getItem(position);

        // Sets the base text colour by skin; for the selected row the branch below replaces it
        // with font_color_main.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color), handler.label);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_main), handler.label);
        }
        handler.label.setText(subClassifyBean.className);
        AccessibilityUtil.setContentDescription(handler.itemView, subClassifyBean.className);
        AccessibilityUtil.disableAccessibility(handler.label);
        AccessibilityUtil.log("IxroVikIndexAdapter", subClassifyBean.className);

        // The selected row takes the skin's bg_item_selected drawable. Other rows end with a
        // transparent background because the transparent colour is applied after the drawable.
        if (position == selected) {
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.bg_item_selected);
            handler.itemView.setBackground(drawable);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_main), handler.label);
        } else {
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.bg_item_selected);
            handler.itemView.setBackground(drawable);
            handler.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }


    public void setSelected(int index) {
        selected = index;
        notifyDataSetChanged();
    }

    @Override
    public SubClassifyBean getItem(int position) {
        return classes.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClassifyHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.book_tag_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    public static class ClassifyHolder extends ItemViewHolder {

        final TextView label;

        public ClassifyHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_book_tag);
            // Sets the text size in pixels from text_size_book_tag once per holder, which
            // overrides the size given in the layout.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, label
                    .getResources()
                    .getDimensionPixelSize(R.dimen.text_size_book_tag));
        }
    }


}
