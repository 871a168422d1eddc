/*
 * Shows the download quality choices as a list where each row has a label, a selection icon and a
 * divider. Items come through GenericKuwoAdapter.setData and are read back by position. Each bind
 * rebuilds the label, resets the icon and text colour for the active skin, marks the icon selected
 * from the item's flag, and hides the divider on the last row only.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.bitmap.ViewStyler;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

public class DownLoadChoiceAdapter extends GenericKuwoAdapter<QualityCheckItem> {

    public DownLoadChoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DownloadQualityViewHolder downloadQualityViewHolder = (DownloadQualityViewHolder) holder;
        QualityCheckItem item = getItem(position);
        // The key is added after two spaces only when it is non-empty; for title "A" and key "B"
        // the label is "A  B", and for an empty or null key it is just "A".
        String qualityText = item.title;
        if (!TextUtils.isEmpty(item.key)) {
            qualityText = qualityText + "  " + item.key;
        }
        // The drawable is fetched again on each bind so that it follows the current skin, and the
        // selected state set below then picks how the icon looks.
        downloadQualityViewHolder.selectState.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
        downloadQualityViewHolder.nameText.setText(qualityText);
        if (SkinManager.getInstance().isDeepMode()) {
            downloadQualityViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.deep_text));
        } else {
            downloadQualityViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }
        // Both branches are needed because holders are recycled, so a row that was selected before
        // must be cleared here.
        if (item.selected) {
            downloadQualityViewHolder.selectState.setSelected(true);
        } else {
            downloadQualityViewHolder.selectState.setSelected(false);
        }

        // no divider below the last row
        if (position == getItemCount() - 1) {
            ViewStyler.hideView(downloadQualityViewHolder.divider);
        } else {
            // Showing the divider on the other rows undoes a hide left over from a recycled
            // last-row holder.
            ViewStyler.showView(downloadQualityViewHolder.divider);
        }
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the row's root layout parameters from the layout file
        // are not applied through a parent.
        View view =  View.inflate(context, R.layout.download_quality_sel_item, null);
        return new DownloadQualityViewHolder(view);
    }
}
