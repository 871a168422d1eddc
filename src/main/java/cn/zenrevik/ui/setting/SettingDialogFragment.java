/*
 * Settings dialog: on creation it sets a fixed-size layout, builds SettingRoot as the first page,
 * shows it with no previous page and takes its title for the dialog.
 */
package cn.zenrevik.ui.setting;

import android.os.Bundle;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;

public class SettingDialogFragment extends BaseMutillevelDialogFragment {
    public static final String TAG_SETT_DIALOG = "Tag_Setting_Dialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.dialog_fragment_base_fixed_size);
        SettingRoot settingRoot = new SettingRoot(this);
        settingRoot.show(null);
        setTitle(settingRoot.getTitle());
    }



}
