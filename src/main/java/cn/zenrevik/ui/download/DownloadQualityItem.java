/*
 * One level of a multilevel dialog that shows the download-quality layout and the folder where
 * downloads are saved. Its init methods build a DownloadQualityDialogListener for one song or a
 * song list, from the item's activity and view. getListener then binds that listener to the
 * hosting dialog, and show fills in the save path each time the level is displayed.
 */
package cn.zenrevik.ui.download;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;
import cn.zenrevik.ui.mine.DownloadQualityDialogListener;

import java.util.List;

public class DownloadQualityItem extends FragmentItem{
    private DownloadQualityDialogListener listener;
    private TextView downloadPath;

    public DownloadQualityItem(BaseMutillevelDialogFragment parent) {
        super(parent, R.layout.download_dialog_quality_select);
        this.setTitle("下载音质选择");
    }

    /**
     * Returns null if no init call created a listener. The dialog is bound only to an existing
     * listener.
     */
    public DownloadQualityDialogListener getListener(BaseDialogFragment bdf) {
        if (listener != null) {
            listener.setDialog(bdf);
        }
        return listener;
    }

    public void init(Music music) {
        if (music != null) {
            listener = new DownloadQualityDialogListener(this, getActivity(), getView(), music);
        }
    }

    public void init(List<Music> musicList) {
        init(musicList, true);
    }
    
    public void init(List<Music> musicList, boolean close) {
        if (musicList != null) {
            listener = new DownloadQualityDialogListener(this, getActivity(), getView(), musicList, close);
        }
    }
    
    @Override
    public void show(FragmentItem from) {
        super.show(from);
        // Makes the parent dialog's button group visible. Any exception here, such as a missing
        // parent view, is swallowed so the path is still shown.
        try {
            View parent = getParent().getView().findViewById(R.id.button_group);
            parent.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        
        downloadPath = (TextView) getView().findViewById(R.id.dialog_download_path_tv);
        // Reads the stored save path from the download section, falling back to
        // DirUtils.getDirectory(16) when none is stored.
        String path = ConfMgr.getStringValue("download", "save_path", DirUtils.getDirectory(16));
        downloadPath.setText(path);
    }
}
