/*
 * Shows a single-choice list of download quality presets and saves the tapped one as the download
 * quality preference. The constructor builds up to six text rows with item ids 0 to 5, each
 * visible only when PlayMusicUtils.isAboveHighQuality accepts its id. The last two rows exist only
 * when SettingStore returns true for isLosslessDownload. The saved value, defaulting to
 * AppSettings' download mode, is mapped to a row position for the initial check. A tap stores the
 * row's id and dismisses.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import app.adapter.TextItemAdapter;
import app.playback3.PlayMusicUtils;
import app.config2.PreferenceStore;
import app.adapter2.BaseRecyclerAdapter;
import app.setting.AppSettings;
import app.setting.SettingStore;

import java.util.ArrayList;
import java.util.List;

public class DownloadQualityListDialog extends ListDialog {

    public DownloadQualityListDialog(Context context) {
        super(context, "下载音质");
        buildQualityOptions(context);
    }

    private void buildQualityOptions(Context context) {
        List<TextItemAdapter.TextItem> items = new ArrayList<>();

        String labelMax = context.getString(2131755071);
        TextItemAdapter.TextItem itemMax = new TextItemAdapter.TextItem();
        itemMax.setText("" + labelMax);
        itemMax.setItemId(0);
        itemMax.setVisible(PlayMusicUtils.isAboveHighQuality(0));
        items.add(itemMax);

        String labelStandard = context.getString(2131755434);
        TextItemAdapter.TextItem itemStandard = new TextItemAdapter.TextItem();
        // Each row label appends a size-per-song hint to the quality name.
        itemStandard.setText(labelStandard + "(1-2M/首)");
        itemStandard.setItemId(1);
        itemStandard.setVisible(PlayMusicUtils.isAboveHighQuality(1));
        items.add(itemStandard);

        String labelHigh = context.getString(2131755189);
        TextItemAdapter.TextItem itemHigh = new TextItemAdapter.TextItem();
        itemHigh.setText(labelHigh + "(4-5M/首)");
        itemHigh.setItemId(2);
        itemHigh.setVisible(PlayMusicUtils.isAboveHighQuality(2));
        items.add(itemHigh);

        String labelLossless = context.getString(2131755175);
        String labelSecondary = context.getString(2131755348);
        TextItemAdapter.TextItem itemLossless = new TextItemAdapter.TextItem();
        itemLossless.setText(labelLossless + labelSecondary + "(7-10M/首)");
        itemLossless.setItemId(3);
        itemLossless.setVisible(PlayMusicUtils.isAboveHighQuality(3));
        items.add(itemLossless);

        // Rows 4 and 5 are added only when this returns true, so the list holds either four or six
        // rows.
        boolean isLosslessEnabled = SettingStore.getInstance().getInvertedBoolean("isLosslessDownload", true);
        if (isLosslessEnabled) {
            String labelLosslessOriginal = context.getString(2131755175);
            String labelLosslessOriginal2 = context.getString(2131755174);
            TextItemAdapter.TextItem itemLosslessOriginal = new TextItemAdapter.TextItem();
            itemLosslessOriginal.setText(labelLosslessOriginal + labelLosslessOriginal2 + "(25-35M/首)");
            itemLosslessOriginal.setItemId(4);
            itemLosslessOriginal.setVisible(PlayMusicUtils.isAboveHighQuality(4));
            items.add(itemLosslessOriginal);

            String labelDolby = context.getString(2131755175);
            String labelDolbySuffix = context.getString(2131755197);
            TextItemAdapter.TextItem itemDolby = new TextItemAdapter.TextItem();
            itemDolby.setText(labelDolby + labelDolbySuffix);
            itemDolby.setItemId(5);
            itemDolby.setVisible(PlayMusicUtils.isAboveHighQuality(5));
            items.add(itemDolby);
        }

        // The saved value is an item id, not a row position; findPositionById maps it, so a stored
        // 2 checks the row whose id is 2.
        int currentValue = PreferenceStore.getInt("", "new_music_quality_when_download", AppSettings.getDownloadMode());
        int selectedIndex = findPositionById(items, currentValue);

        setListAdapter(buildChoiceDialog(context, items, selectedIndex, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Stores the tapped row's item id, not its position, under the key read above, so
                // the next opening checks this row again.
                PreferenceStore.setInt("", "new_music_quality_when_download", ((TextItemAdapter.TextItem) adapter.getItem(position)).getItemId(), true);
                DownloadQualityListDialog.this.dismiss();
            }
        }));
    }
}
