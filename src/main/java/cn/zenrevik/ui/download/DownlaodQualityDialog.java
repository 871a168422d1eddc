/*
 * Dialog that asks the user to choose a download quality for one song or a list of songs. A caller
 * runs one of the init methods before the dialog is created. onCreate then builds a
 * DownloadQualityItem, hands it that target, wires one listener to both buttons and shows the item
 * as the first level.
 */
package cn.zenrevik.ui.download;

import android.content.DialogInterface;
import android.os.Bundle;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;
import cn.zenrevik.ui.mine.DownloadQualityDialogListener;

import java.util.List;

public class DownlaodQualityDialog extends BaseMutillevelDialogFragment{
    private Music music;

    private List<Music> musicList = null;
    /**
     * When init(List) is used without a flag, this defaults to true.
     */
    private boolean close = true;

    private DownloadQualityItem downloadQualityItem;
    public void init(Music music) {
        this.music = music;
    }

    public void init(List<Music> list) {
        init(list, true);
    }

    public void init(List<Music> list, boolean close) {
        this.musicList = list;
        this.close = close;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadQualityItem = new DownloadQualityItem(this);
        // A song set through init(Music) takes priority over a list. If neither was set, the item
        // receives a null list, creates no listener, and both buttons get null.
        if (this.music == null) {
            downloadQualityItem.init(musicList, close);
        } else {
            downloadQualityItem.init(music);
        }
        DownloadQualityDialogListener listener = downloadQualityItem.getListener(this);
        this.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
        this.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", listener);

        downloadQualityItem.show(null);
    }
}
