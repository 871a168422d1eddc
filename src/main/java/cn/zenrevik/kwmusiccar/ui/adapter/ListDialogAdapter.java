/*
 * Shows ListDialogItem labels as rows with a selection indicator, with getItem, getItemCount and
 * context coming from GenericKuwoAdapter. Only the row at selectedPosition is marked selected, the
 * text color follows the skin's deep mode, and the last row hides its divider.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.bitmap.ViewStyler;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

/**
 * Description: 一般的列表窗口适配器，主要用于音质选择
 */
public class ListDialogAdapter extends GenericKuwoAdapter<ListDialogAdapter.ListDialogItem> {

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        DownloadQualityViewHolder vh = (DownloadQualityViewHolder) holder;
        ListDialogItem item = getItem(position);
        vh.nameText.setText(item.getLabel());
        vh.selectState.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
        if (SkinManager.getInstance().isDeepMode()) {
            vh.nameText.setTextColor(context.getResources().getColor(R.color.deep_text));
        } else {
            vh.nameText.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }
        // Exactly one row is selected when selectedPosition is inside the list, and none when it
        // is out of range.
        if (selectedPosition == position) {
            vh.selectState.setSelected(true);
        } else {
            vh.selectState.setSelected(false);
        }

        // 最后一项不显示分隔线
        if (position == getItemCount() - 1) {
            ViewStyler.hideView(vh.divider);
        } else {
            ViewStyler.showView(vh.divider);
        }

    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.download_quality_sel_item, null);
        return new DownloadQualityViewHolder(view);
    }

    /**
     * Starts at 0, so the first row shows as selected until a caller sets another position.
     */
    private int selectedPosition = 0;

    /**
     * Only stores the index without notifying. The caller must refresh the adapter for the
     * indicator to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    /**
     * 设置ListDialogAdapter对应的item数据类
     */
    public static class ListDialogItem {
        private int code;
        private String label;

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public ListDialogAdapter(Context context) {
        super(context);
    }
}
