/*
 * Settings page for clearing cached data. Three checkboxes choose search history, pictures and
 * lyrics, and the commit button clears the chosen ones through MessageManager, then returns to the
 * previous page. One click listener keeps the button's enabled state in step with the checkboxes
 * and also starts the clearing.
 */
package cn.zenrevik.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;
import cn.zenrevik.ui.topbar.SearchHistoryMgr;

import java.io.File;

public class SettingClearCache extends FragmentItem {
    private Button btnCommit;

    private CheckBox cb_search_history_cache;
    private CheckBox cb_pic_cache;
    private CheckBox cb_lyric_cache;

    public SettingClearCache(SettingDialogFragment parent) {
        super(parent, R.layout.dialog_clearcache);
        View v = getView();

        init(v);
        setTitle("清除缓存");
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.cb_search_history_cache:
            case R.id.cb_lyric_cache:
            case R.id.cb_pic_cache:
                // Enables the button when at least one box is checked and greys it out otherwise.
                if (cb_search_history_cache.isChecked() || cb_pic_cache.isChecked() || cb_lyric_cache.isChecked()) {
                    btnCommit.setEnabled(true);
                    btnCommit.setBackgroundResource(R.drawable.btn_kuwo_alert_dialog_selector);

                } else {
                    btnCommit.setEnabled(false);
                    btnCommit.setBackgroundResource(R.drawable.btn_kuwo_alert_dialog_gray);
                }
                break;
            case R.id.bt_yes_cache:
                clearCache();
                break;
            }
        }

    };

    private void clearCache() {
        if (!cb_search_history_cache.isChecked() && !cb_pic_cache.isChecked() && !cb_lyric_cache.isChecked()) {
            ToastUtil.show("请选择要清除的内容");
            return;
        }
        ToastUtil.show("正在清除");
        // The checkboxes are read inside call, so their state when the runner executes decides
        // what is cleared.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (cb_search_history_cache.isChecked()) {
                    SearchHistoryMgr.clean();
                }
                if (cb_pic_cache.isChecked()) {
                    // 此处需要清空内存
                    CacheMgr.getInstance().clearCategory("ARTISTPIC_CACHE");
                    CacheMgr.getInstance().clearCategory("SMALLPIC_CACHE");

                    clearPicCache();
                }
                if (cb_lyric_cache.isChecked()) {
                    CacheMgr.getInstance().clearCategory("LYRICS_CACHE");
                }
                // The toast and back navigation come last in the runner, after every chosen
                // category is cleared.
                ToastUtil.show("清除完成");
                getParent().onBackClick();
            }
        });
    }

    /**
     * Deletes only the direct entries of the picture directory. File.delete fails on non-empty
     * subfolders. listFiles returns null when the path is not a readable directory, and the loop
     * is then skipped.
     */
    private void clearPicCache() {
        File file = new File(DirUtils.getDirectory(17));
        File[] children = file.listFiles();
        if (children != null && children.length != 0) {
            for (File f : children) {
                f.delete();
            }
        }
    }

    private void init(View v) {
        btnCommit = (Button) v.findViewById(R.id.bt_yes_cache);
        btnCommit.setVisibility(View.VISIBLE);
        // Starts enabled with the normal background even though no box is checked yet. In that
        // case clearCache shows a prompt instead of clearing.
        btnCommit.setEnabled(true);
        btnCommit.setBackgroundResource(R.drawable.btn_kuwo_alert_dialog_selector);
        btnCommit.setText("一键清除");
        btnCommit.setOnClickListener(mOnClickListener);

        cb_search_history_cache = (CheckBox) v.findViewById(R.id.cb_search_history_cache);
        cb_pic_cache = (CheckBox) v.findViewById(R.id.cb_pic_cache);
        cb_lyric_cache = (CheckBox) v.findViewById(R.id.cb_lyric_cache);

        cb_search_history_cache.setOnClickListener(mOnClickListener);
        cb_pic_cache.setOnClickListener(mOnClickListener);
        cb_lyric_cache.setOnClickListener(mOnClickListener);
    }

}
