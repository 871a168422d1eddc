/*
 * Shows the download quality choices for one song, passes the tapped row to the caller's listener,
 * then closes. show stores the song and listener. It builds the rows at once when the song already
 * holds more than one resource and a best resource of nonzero size; otherwise it waits for
 * MusicQualityUtils.checkQuality to report a quality found. loadQualityItems builds one
 * QualityCheckItem per quality from lossless down to fluent, marks one as checked and sorts each
 * into supported or unsupported lists, and setupAdapter then shows the result.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.adapter.DownLoadChoiceAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityCheckItem;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.unkeep.vip.charge.MusicQualityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadDialog extends ListDialog {

    /**
     * Row code of the checked quality, from 1 for FLUENT to 4 for LOSSLESS; it is set together
     * with that item's selected flag and starts at 0.
     */
    private int selectedIndex = 0;

    private BaseKuwoAdapter.OnItemClickListener itemClickListener;

    private Music music;
    private DownLoadChoiceAdapter adapter2;
    /**
     * Shared by loadQualityItems, which appends rows, and setupAdapter, which hands this list to
     * the adapter.
     */
    private List<QualityCheckItem> qualityItems = new ArrayList<>();


    public DownloadDialog(Context context) {
        super(context, context.getString(R.string.qulity_select), ResourceUtils.getDimensionPixelSize(context, R.dimen.x570),
                ResourceUtils.getDimensionPixelSize(context, R.dimen.y470));
    }

    private void setupAdapter() {
        this.adapter2 = new DownLoadChoiceAdapter(this.getContext());
        this.adapter2.setItems(qualityItems);
        this.adapter2.setOnItemClickListener((adapter, position) -> onItemClicked(adapter, position));
        this.setAdapter(this.adapter2);
    }

    private QualityCheckItem buildQualityItem(MusicQuality quality, int code, int selectedQuality) {
        // Returns null, so the quality gets no row, when there is no song, the song has no
        // resource for this quality, or that resource has no format.
        if (music == null || quality == null || selectedIndex < 0) {
            return null;
        }
        NetResource resource = music.getResource(quality);
        if (resource == null || resource.format == null) {
            return null;
        }
        String title = PlayMusicUtils.getQualityName(quality);
        QualityCheckItem qualityItem = new QualityCheckItem();
        qualityItem.title = title;
        // Stores the enum ordinal, which classifyItem compares against the ordinal of the song's
        // limit quality.
        qualityItem.quality = quality.ordinal();


        // A saved download quality that matches this row's code checks the row; for example, a
        // saved 3 checks only the PERFECT row. A saved value of 0 or below leaves the choice to
        // loadQualityItems.
        if (selectedQuality > 0 && code == selectedQuality) {

            switch (selectedQuality) {
                case 1:
                    qualityItem.selected = true;
                    this.selectedIndex = 1;
                    break;
                case 2:
                    qualityItem.selected = true;
                    this.selectedIndex = 2;
                    break;
                case 3:
                    qualityItem.selected = true;
                    this.selectedIndex = 3;
                    break;
                case 4:
                    qualityItem.selected = true;
                    this.selectedIndex = 4;
                    break;
                default:
                    return null;
            }

        }


        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Converts bytes to megabytes with two decimals, so a 5,242,880-byte file gives 5.00.
        String size = decimalFormat.format((float) resource.size / 0x100000);

        // Lossless rows name the file format after the size, and other rows the bitrate, e.g.
        // "(5.00Mb/320kbps)".
        StringBuilder sb = new StringBuilder();
        //无损
        if (quality == MusicQuality.LOSSLESS) {
            sb.append("(");
            sb.append(size);
            sb.append("Mb");
            sb.append("/");
            sb.append(resource.format.name());
            sb.append(")");
        } else {
            sb.append("(");
            sb.append(size);
            sb.append("Mb");
            sb.append("/");
            sb.append(resource.bitrate);
            sb.append("kbps)");
        }
        qualityItem.key = sb.toString();
        return qualityItem;
    }

    private void onItemClicked(BaseKuwoAdapter adapter, int position) {
        // The caller's listener runs before the dialog closes.
        this.itemClickListener.onItemClick(adapter, position);
        this.dismiss();
    }

    private void loadQualityItems() {


        // The same setting DownloadQualitySelectDialog writes. A value of 0, which is its auto
        // code and also the default here, means no saved choice.
        int pcQualityLevel = (int) ConfMgr.getLongValue("", "new_music_quality_when_download", 0L);

        if (this.music == null)
            return;
        List<QualityCheckItem> unSupportQualityList = new ArrayList<>();
        List<QualityCheckItem> supportQualityList = new ArrayList<>();

        QualityCheckItem ff = this.buildQualityItem(MusicQuality.LOSSLESS, 4, pcQualityLevel);
        if (ff != null) {
            this.classifyItem(music, supportQualityList, unSupportQualityList, ff);
        }
        QualityCheckItem p = this.buildQualityItem(MusicQuality.PERFECT, 3, pcQualityLevel);
        if (p != null) {
            this.classifyItem(music, supportQualityList, unSupportQualityList, p);

        }
        QualityCheckItem h = this.buildQualityItem(MusicQuality.HIGHQUALITY, 2, pcQualityLevel);
        // f records whether a high-quality row exists. With no saved choice that row is checked,
        // even when classifyItem files it as unsupported.
        boolean f = false;
        if (h != null) {
            this.classifyItem(music, supportQualityList, unSupportQualityList, h);
            if (!(pcQualityLevel > 0)) {
                h.selected = true;
                this.selectedIndex = 2;
            }
            f = true;
        }

        QualityCheckItem s = this.buildQualityItem(MusicQuality.FLUENT, 1, pcQualityLevel);
        if (s != null) {
            this.classifyItem(music, supportQualityList, unSupportQualityList, s);
            //没有高品质且未设置过下载音质时，选中流畅音质
            if (!f && !(pcQualityLevel > 0)) {
                s.selected = true;
                this.selectedIndex = 1;
            }
        }

        // Supported rows are shown whenever any exist, and unsupported ones only when none are
        // supported. The list ends up empty only when every buildQualityItem call returned null.
        if (supportQualityList.size() > 0) {
            this.qualityItems.addAll(supportQualityList);
        } else {
            this.qualityItems.addAll(unSupportQualityList);
        }
        if (this.qualityItems.size() <= 0) {
        }
    }


    private void classifyItem(Music music, List<QualityCheckItem> supportQualityList, List<QualityCheckItem> unsupportQualityList,
                              QualityCheckItem qualityItem) {
        // A limit of AUTO puts every row in the supported list. Otherwise a row is supported when
        // its quality ordinal is at or above the limit's; for example, a limit ordinal of 2 keeps
        // ordinals 2 and 3 and sets ordinal 1 aside.
        MusicQuality limitQuality = music.getLimitQuality();
        if (limitQuality != MusicQuality.AUTO) {
            if (limitQuality.ordinal() <= qualityItem.quality) {
                supportQualityList.add(qualityItem);
            }else{
                unsupportQualityList.add(qualityItem);
            }
        } else {
            supportQualityList.add(qualityItem);
        }
    }

    public void show(Music m, BaseKuwoAdapter.OnItemClickListener itemClickListener) {
        this.music = m;
        this.itemClickListener = itemClickListener;


        // With a null song nothing is built, though the listener is still stored.
        if (this.music == null) {
            return;
        }
        // Resources already on hand skip the check. Otherwise rows are built only in
        // onQualityFound, and onNoQuality just logs, leaving no adapter set.
        if (this.music.getResourceCollection() != null && this.music.getResourceCollection().size() > 1 && this.music.getBestResource() != null && this.music.getBestResource().size != 0) {
            this.loadQualityItems();
            this.setupAdapter();
            return;
        }

        MusicQualityUtils.checkQuality(this.music, new MusicQualityUtils.CheckMusicQualityListener() {
            @Override
            public void onNoQuality() {
                KwLog.debug("devDown", "onFailed");
            }

            @Override
            public void onQualityFound() {
                loadQualityItems();
                setupAdapter();
            }
        });
    }
}
