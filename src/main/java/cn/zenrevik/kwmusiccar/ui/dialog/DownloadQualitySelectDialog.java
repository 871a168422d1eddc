/*
 * Lists the download quality options and saves the tapped one as the
 * "new_music_quality_when_download" setting that DownloadDialog reads. Rows are built with codes 0
 * to 4 in order, starting with the auto-select row. The code-4 row is added only when the
 * "isLosslessDownload" setting is on, which is its default. The saved code decides which row
 * starts checked, and a tap writes the row's code and closes the dialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.adapter.ListDialogAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;

import java.util.ArrayList;
import java.util.List;

public class DownloadQualitySelectDialog extends ListDialog {

    public DownloadQualitySelectDialog(Context context) {
        super(context, "下载音质");
        this.buildItems(context);
    }

    private void buildItems(Context context) {

        List<ListDialogAdapter.ListDialogItem> listDialogItems = new ArrayList<>();


        String item_name3 = context.getString(R.string.auto_select);
        ListDialogAdapter.ListDialogItem item3 = new ListDialogAdapter.ListDialogItem();
        // Code 0 is the auto row, which DownloadDialog treats as having no saved choice.
        item3.setLabel("" + item_name3);
        item3.setCode(0);
        listDialogItems.add(item3);

        String item_name00 = context.getString(R.string.s_qulity);
        ListDialogAdapter.ListDialogItem item0 = new ListDialogAdapter.ListDialogItem();
        item0.setLabel(item_name00 + "(1-2M/首)");
        item0.setCode(1);
        listDialogItems.add(item0);

        String item_name0 = context.getString(R.string.h_qulity);
        ListDialogAdapter.ListDialogItem item1 = new ListDialogAdapter.ListDialogItem();
        item1.setLabel(item_name0 + "(4-5M/首)");
        item1.setCode(2);
        listDialogItems.add(item1);

        String item_name01 = context.getString(R.string.first_download);
        String item_name1 = context.getString(R.string.p_qulity);
        ListDialogAdapter.ListDialogItem item2 = new ListDialogAdapter.ListDialogItem();

        // The code-3 and code-4 labels are prefixed with the first_download string and followed by
        // a rough per-song size.
        item2.setLabel(item_name01 + item_name1 + "(7-10M/首)");
        item2.setCode(3);
        listDialogItems.add(item2);

        // The optional row is appended last, so each row's position equals its code; with the
        // setting off, a saved code 4 has no matching row.
        if (KwSettingMgr.getInstance().getSettingBoolean("isLosslessDownload", true)) {
            String item_qq = context.getString(R.string.first_download);
            String item_name = context.getString(R.string.ff_qulity);
            ListDialogAdapter.ListDialogItem item5 = new ListDialogAdapter.ListDialogItem();
            item5.setLabel(item_qq + item_name + "(25-35M/首)");
            item5.setCode(4);
            listDialogItems.add(item5);
        }

        // Falls back to the SettingsDefualtValueUtls default when nothing was saved;
        // findItemPosition then turns the code into the row to check.
        int defualtQuality = ConfMgr.getIntValue("", "new_music_quality_when_download",
                SettingsDefualtValueUtls.getDownloadQualityDefualtValue());
        int selectedIndex = this.findItemPosition(listDialogItems, defualtQuality);


        this.setAdapter(ListDialog.createAdapter(context, listDialogItems,
                selectedIndex, new BaseKuwoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseKuwoAdapter adapter, int position) {
                        ListDialogAdapter.ListDialogItem item = (ListDialogAdapter.ListDialogItem) adapter.getItem(position);
                        // Saves the row's code rather than its position, then closes the dialog.
                        ConfMgr.setIntValue("", "new_music_quality_when_download", item.getCode(), true);
                        DownloadQualitySelectDialog.this.dismiss();
                    }
                }));
    }
}
