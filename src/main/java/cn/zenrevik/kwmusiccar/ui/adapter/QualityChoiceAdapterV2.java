/*
 * Binds QualityCheckItem rows, whose storage and getItem come from GenericKuwoAdapter. Each row
 * shows the item's title, colored with the highlight color when it is selected and with the dialog
 * title color otherwise. Both colors are resolved through SkinManager on every bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

public class QualityChoiceAdapterV2 extends GenericKuwoAdapter<QualityCheckItem> {
    public QualityChoiceAdapterV2(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DownloadQualityViewHolder qualityViewHolder = (DownloadQualityViewHolder) holder;
        QualityCheckItem item = getItem(position);
        qualityViewHolder.nameText.setText(item.title);
        // Both branches set a color, so a recycled row that was selected does not keep its
        // highlight.
        if (item.selected) {
            qualityViewHolder.nameText.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_highlight));
        } else {
            qualityViewHolder.nameText.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_dialog_title));
        }
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's root layout_ attributes are not applied to
        // the row view.
        return new DownloadQualityViewHolder(View.inflate(context, R.layout.text_item_lis, null));
    }
}
