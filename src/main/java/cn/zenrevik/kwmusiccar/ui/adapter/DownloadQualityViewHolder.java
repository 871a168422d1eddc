/*
 * Holds the three views of one download-quality row, the label, the selection icon and the
 * divider, looked up once when the row is created so that DownLoadChoiceAdapter can fill them on
 * each bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

public class DownloadQualityViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

    public TextView nameText;
    public ImageView selectState;
    public View divider;

    public DownloadQualityViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.list_name);
        selectState = itemView.findViewById(R.id.iv_select_state);
        divider = itemView.findViewById(R.id.divider);
    }
}
