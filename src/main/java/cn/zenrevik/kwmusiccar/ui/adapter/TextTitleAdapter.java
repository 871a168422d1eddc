/*
 * Shows a fixed set of text titles, one of which is marked as selected. The selected row gets a
 * highlight color and a visible indicator, and the other rows get the skin's normal text color
 * with the indicator hidden. Both the row count and the row text come from the titles array, and a
 * null array shows no rows.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

public class TextTitleAdapter extends BaseKuwoAdapter {

    private Context context;
    /**
     * Index of the highlighted row. It defaults to 0, so the first title is highlighted unless the
     * field is changed.
     */
    private int selectedPosition;
    private String[] titles;

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextTitleViewHolder baseQukuViewHolder = (TextTitleViewHolder) holder;
        String item = getItem(position);
        baseQukuViewHolder.titleView.setText(item);
        // Each bind sets both the color and the indicator, so a recycled holder never keeps the
        // selected look from another row.
        if (position == selectedPosition) {
            baseQukuViewHolder.titleView.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_highlight));
            baseQukuViewHolder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected
            // rows keep the same size.
            baseQukuViewHolder.indicatorView.setVisibility(View.INVISIBLE);
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), baseQukuViewHolder.titleView);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), baseQukuViewHolder.titleView);
            }
        }
    }

    @Override
    public String getItem(int position) {
        // Throws for a position beyond the array. getItemCount returns 0 for a null array, so a
        // null array is never indexed.
        return titles[position];
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
        View itemView = View.inflate(context, R.layout.item_text_title, null);
        return new TextTitleViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.length;
    }

    public static class TextTitleViewHolder extends BaseKuwoViewHolder {

        public View indicatorView;
        public TextView titleView;

        public TextTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            indicatorView = itemView.findViewById(R.id.iv_indicator);
            // The indicator drawable is taken from the current skin once, when the holder is
            // created, and is not reapplied on later binds.
            indicatorView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_text_line));
        }
    }
}
