/*
 * Shows the base dialog in a fixed-size layout by switching the layout in onCreate, which runs
 * before onCreateView inflates it.
 */
package cn.zenrevik.ui.fragment.dialog;

import android.os.Bundle;

import cn.zenrevik.kwmusiccar.R;

/**
 * 以一个固定的大小显示基础对话框
 */
public class BaseFixedSizeDialogFragment extends BaseDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.dialog_fragment_base_fixed_size);
    }
}
