/*
 * Shows four listening-quality options in a list dialog, starts with the row matching the stored
 * download-when-play quality setting marked, and on a tap saves that row's code to settings and
 * closes. The constructor builds the list right after the title is set, and the adapter is given
 * onQualitySelected as its callback.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.adapter.ListDialogAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 试听音质
 */
public class ListeningQualitySelectDialog extends ListDialog {

    public ListeningQualitySelectDialog(Context context) {
        super(context, "试听音质");
        buildQualityList(context);
    }


    /**
     * Rows carry codes 1 to 4 in display order. The stored setting is looked up against these
     * codes to find the row that starts selected, so a stored code of 3 would point at the third
     * row.
     */
    private void buildQualityList(Context context) {
        List<ListDialogAdapter.ListDialogItem> data = new ArrayList<>();
        String label = context.getString(R.string.s_qulity);
        ListDialogAdapter.ListDialogItem item1 = new ListDialogAdapter.ListDialogItem();
        item1.setLabel(label);
        item1.setCode(1);
        data.add(item1);

        label = context.getString(R.string.h_qulity);
        ListDialogAdapter.ListDialogItem item2 = new ListDialogAdapter.ListDialogItem();
        item2.setLabel(label);
        item2.setCode(2);
        data.add(item2);

        label = context.getString(R.string.p_qulity);
        ListDialogAdapter.ListDialogItem item3 = new ListDialogAdapter.ListDialogItem();
        item3.setLabel(label);
        item3.setCode(3);
        data.add(item3);

        label = context.getString(R.string.ff_qulity);
        ListDialogAdapter.ListDialogItem item4 = new ListDialogAdapter.ListDialogItem();
        item4.setLabel(label);
        item4.setCode(4);
        data.add(item4);

        int code = ModMgr.getSettingMgr().getDownloadWhenPlayQuality();
        int selectPos = findItemPosition(data, code);
        ListDialogAdapter adapter = ListDialog.createAdapter(context, data, selectPos, this::onQualitySelected);
        setAdapter(adapter);
    }

    /**
     * Reads the code from the tapped row, saves it to settings, then dismisses the dialog.
     */
    private void onQualitySelected(BaseKuwoAdapter adapter, int position) {
        ListDialogAdapter.ListDialogItem item = (ListDialogAdapter.ListDialogItem) adapter.getItem(position);
        ModMgr.getSettingMgr().setDownloadWhenPlayQuality(item.getCode());
        dismiss();
    }
}
