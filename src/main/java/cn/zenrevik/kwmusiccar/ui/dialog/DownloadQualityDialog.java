/*
 * Lets the user pick a download quality for one song and hands the pick to a caller-supplied
 * listener. setData supplies the song and listener before the dialog is created. onCreate then
 * runs initItems, which turns each quality the song has a resource for into a row: DB, ZPLY and
 * ZPGA501 rows go to a secondary list, and the others, plus an optional cloud row, go to a primary
 * list. The row matching the saved preference, or a fallback, starts checked. A tap in either list
 * clears the other list's check, so at most one row is checked. The download button passes that
 * row to the listener.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;

import app.adapter.QualityItem;
import app.adapter.QualityListAdapter;
import app.ui.facade.UiBridge;
import app.log.LogManager;
import app.playback3.PlayMusicUtils;
import app.config2.PreferenceStore;
import app.adapter2.BaseRecyclerAdapter;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import app.userinfo.UserInfoHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载音质选择
 */
public class DownloadQualityDialog extends ThemeAwareDialog implements View.OnClickListener {

    /**
     * Inflated in setupWindow, and every view lookup and background change goes through it, so it
     * is null until onCreate has called setupWindow.
     */
    protected View rootView;
    /**
     * Context given to the constructor; updateContent loads the primary list's background drawable
     * from it.
     */
    private Context hostContext;
    private RecyclerView primaryList;
    private RecyclerView secondaryList;
    private QualityListAdapter primaryAdapter;
    private QualityListAdapter secondaryAdapter;
    private TextView titleView;
    private TextView confirmButton;
    private RelativeLayout containerLayout;
    private Music music;
    /**
     * Gets the chosen row and its index when the download button is tapped; its boolean result
     * decides whether the dialog dismisses.
     */
    private OnItemClickListener<QualityItem> selectionListener;
    /**
     * Rank of the row last pre-checked by createQualityItem or initItems, 1 to 8 for quality rows;
     * stays 0 when none was.
     */
    private int checkedIndex = 0;
    /**
     * Row the download button will report; set by initItems' final scans and by taps, null until
     * one of them finds a checked row.
     */
    private QualityItem selectedItem;
    /**
     * HIRES, LOSSLESS, PERFECT and HIGHQUALITY rows, possibly FLUENT, then the cloud row, in that
     * order.
     */
    private List<QualityItem>   primaryItems = new ArrayList<>();
    /**
     * DB, ZPLY (only when UiBridge reports support) and ZPGA501 rows, in that order.
     */
    private List<QualityItem>   secondaryItems = new ArrayList<>();
    /**
     * Index of selectedItem within whichever list holds it, not across both lists; -1 means no
     * pick, and onClick then does nothing.
     */
    private int selectedPosition = -1;

    /**
     * The theme listener is registered here, before onCreate has bound any view, and calls
     * onThemeChanged on each skin switch.
     */
    public DownloadQualityDialog(Context context) {
        super(context, 2131820781);
        hostContext = context;
        setListener(this::onThemeChanged);
    }

    /**
     * Binds secondaryItems to a new adapter on every call, replacing the previous one. The list is
     * hidden when there are no rows, for example for a song with no DB, ZPLY or ZPGA501 resource.
     */
    private void setSecondaryItems() {
        secondaryAdapter = new QualityListAdapter(this.getContext());
        secondaryAdapter.setItems(this.secondaryItems);
        secondaryAdapter.setItemClickListener((adapter, position) -> {onSecondaryItemClick(adapter, position);
        });
        secondaryList.setAdapter(secondaryAdapter);

        if ((this.secondaryItems == null) || this.secondaryItems.isEmpty()) {
            ViewBatchUtils.setVisibility(View.GONE, this.secondaryList);
        }
    }

    /**
     * Same as setSecondaryItems for the primary list, which is not hidden here even when empty.
     */
    private void setPrimaryItems() {
        primaryAdapter = new QualityListAdapter(this.getContext());
        primaryAdapter.setItems(this.primaryItems);
        primaryAdapter.setItemClickListener((adapter, position) -> {onPrimaryItemClick(adapter, position);

        });
        primaryList.setAdapter(primaryAdapter);
    }


    /**
     * Builds one row for a quality, or returns null when there is no song, the quality is null, or
     * the song has no resource or format for it; callers treat null as not offered. rank carries
     * defaultRateId. The row starts checked when newRateId is positive and equals it, and that
     * rank is also stored in checkedIndex. disabled marks a quality the song can't download; such
     * a row is still listed.
     */
    private QualityItem createQualityItem(MusicQuality musicQuality, int defaultRateId, int newRateId) {
        if (music == null || musicQuality == null || checkedIndex < 0) {
            return null;
        }
        NetResource netResource = music.getNetResource(musicQuality);
        if (netResource == null || netResource.format == null) {
            return null;
        }
        String musicQualityName = PlayMusicUtils.getQualityName(musicQuality);
        QualityItem qualityItem = new QualityItem();
        qualityItem.title = musicQualityName;
        qualityItem.rank = defaultRateId;
        qualityItem.disabled = !music.isQualityDownloadable(musicQuality);
        qualityItem.qualityCode = musicQuality.ordinal();
        // Each case from 1 to 8 sets the same two fields. A matching rank outside that range makes
        // the method return null instead of a row.
        if ((newRateId > 0) && (defaultRateId == newRateId)) {
            switch (newRateId) {
                case 1:
                    qualityItem.highlighted = true;
                    checkedIndex = 1;
                    break;
                case 2:
                    qualityItem.highlighted = true;
                    checkedIndex = 2;
                    break;
                case 3:
                    qualityItem.highlighted = true;
                    checkedIndex = 3;
                    break;
                case 4:
                    qualityItem.highlighted = true;
                    checkedIndex = 4;
                    break;
                case 5:
                    qualityItem.highlighted = true;
                    checkedIndex = 5;
                    break;
                case 6:
                    qualityItem.highlighted = true;
                    checkedIndex = 6;
                    break;
                case 7:
                    qualityItem.highlighted = true;
                    checkedIndex = 7;
                    break;
                case 8:
                    qualityItem.highlighted = true;
                    checkedIndex = 8;
                    break;
                default:
                    return null;
            }
        }
        DecimalFormat formatSize = new DecimalFormat("0.00");
        // Bytes become megabytes with two decimals. For example, 3670016 bytes / 1048576 = 3.5,
        // which is shown as 3.50.
        String sizeStr = formatSize.format(netResource.size / 1048576F);
        StringBuilder builder = new StringBuilder();
        // These five qualities show size and the format enum's name, as (3.50Mb/ then the name).
        // Every other quality shows size and bitrate, so a bitrate of 320 gives (3.50Mb/320kbps).
        if (musicQuality == MusicQuality.ZPLY) {
            builder.append("(").append(sizeStr).append("Mb").append("/")
                    .append(netResource.format.name()).append(")");
        } else if (musicQuality == MusicQuality.ZPGA501) {
            builder.append("(").append(sizeStr).append("Mb").append("/")
                    .append(netResource.format.name()).append(")");
        } else if (musicQuality == MusicQuality.DB) {
            builder.append("(").append(sizeStr).append("Mb").append("/")
                    .append(netResource.format.name()).append(")");
        } else if (musicQuality == MusicQuality.HIRES) {
            builder.append("(").append(sizeStr).append("Mb").append("/")
                    .append(netResource.format.name()).append(")");
        } else if (musicQuality == MusicQuality.LOSSLESS) {
            builder.append("(").append(sizeStr).append("Mb").append("/")
                    .append(netResource.format.name()).append(")");
        } else {
            builder.append("(").append(sizeStr).append("Mb").append("/")
                    .append(netResource.bitrate).append("kbps)");
        }
        qualityItem.subtitle = builder.toString();
        return qualityItem;
    }

    /**
     * Makes the tapped primary row the only pick. It unchecks every secondary row, checks only
     * this position here, and records the row and its in-list index for onClick. Out-of-range
     * positions are ignored.
     */
    private void onPrimaryItemClick(BaseRecyclerAdapter adapter, int position) {
        if (primaryAdapter == null || position < 0 || position >= primaryAdapter.getItemCount()) {
            return;
        }
        QualityItem qualityItem = primaryAdapter.getItem(position);
        selectedItem = qualityItem;
        selectedPosition = position;
        updateCheckedState(secondaryAdapter, -1);
        updateCheckedState(primaryAdapter, position);
    }

    /**
     * Mirror of onPrimaryItemClick for the secondary list; selectedPosition is again the index
     * within this list.
     */
    private void onSecondaryItemClick(BaseRecyclerAdapter adapter, int position) {
        if (secondaryAdapter == null || position < 0 || position >= secondaryAdapter.getItemCount()) {
            return;
        }
        QualityItem qualityItem = secondaryAdapter.getItem(position);
        selectedItem = qualityItem;
        selectedPosition = position;
        updateCheckedState(primaryAdapter, -1);
        updateCheckedState(secondaryAdapter, position);
    }

    /**
     * Fills both row lists and sets the initial pick. The saved rate is read only with a local
     * session; without one, rate 2 is used. Rate 10001, the cloud row's rank, becomes 2 unless the
     * song is purely local. Qualities are tried from rank 8 down to 1. A missing row whose rank
     * equals the saved rate clears hasSelected, which makes HIGHQUALITY the fallback pick. With no
     * song, it returns early and both lists stay empty.
     */
    private void initItems() {
        int rate;
        if (UserInfoHelper.hasLocalSession()) {
            // Stored as a long and narrowed to int. A missing entry gives 0, which later lets the
            // HIGHQUALITY fallback apply.
            rate = (int) PreferenceStore.getLong("", "new_music_quality_when_download", 0L);
        } else {
            rate = 2;
        }
        if (music == null) {
            return;
        }

        boolean isLocalOnly = music.isPureLocal();
        if (!isLocalOnly && (rate == 10001)) {
            rate = 2;
        }

        // 已保存的音质在本歌曲不可用时为 false
        boolean hasSelected = true;
        QualityItem qualityItem;

        int defaultRate = 8;
        qualityItem = createQualityItem(MusicQuality.DB, defaultRate, rate);
        if (qualityItem != null) {
            secondaryItems.add(qualityItem);
            hasSelected = true;
        } else if (defaultRate == rate) {
            hasSelected = false;
        }

        // The ZPLY row and its rank-7 check run only when UiBridge reports support.
        if (UiBridge.impl.isZplySupported()) {
            defaultRate = 7;
            qualityItem = createQualityItem(MusicQuality.ZPLY, defaultRate, rate);
            if (qualityItem != null) {
                secondaryItems.add(qualityItem);
            } else {
                if (defaultRate == rate) {
                    hasSelected = false;
                }
            }
        }

        defaultRate = 6;
        qualityItem = createQualityItem(MusicQuality.ZPGA501, defaultRate, rate);
        if (qualityItem != null) {
            secondaryItems.add(qualityItem);
        } else {
            if (defaultRate == rate) {
                hasSelected = false;
            }
        }

        defaultRate = 5;
        qualityItem = createQualityItem(MusicQuality.HIRES, defaultRate, rate);
        if (qualityItem != null) {
            this.primaryItems.add(qualityItem);
        } else if (defaultRate == rate) {
            hasSelected = false;
        }

        defaultRate = 4;
        qualityItem = createQualityItem(MusicQuality.LOSSLESS, defaultRate, rate);
        if (qualityItem != null) {
            this.primaryItems.add(qualityItem);
        } else if (defaultRate == rate) {
            hasSelected = false;
        }

        defaultRate = 3;
        qualityItem = createQualityItem(MusicQuality.PERFECT, defaultRate, rate);
        if (qualityItem != null) {
            this.primaryItems.add(qualityItem);
        } else if (defaultRate == rate) {
            hasSelected = false;
        }

        defaultRate = 2;
        qualityItem = createQualityItem(MusicQuality.HIGHQUALITY, defaultRate, rate);
        if (qualityItem != null) {
            this.primaryItems.add(qualityItem);
            // Fallback check: with no saved rate (0 or less) or with the saved quality
            // unavailable, this row is checked. Example: the saved rate is 4 but there is no
            // LOSSLESS resource, so hasSelected is false and this row becomes the pick, with
            // checkedIndex 2. A saved rate of 2 has already checked it in createQualityItem.
            if (rate <= 0 || !hasSelected) {
                qualityItem.highlighted = true;
                this.checkedIndex = defaultRate;
            }
        }
        // FLUENT is added when no higher quality produced a row, so the primary list is never
        // empty while FLUENT exists, or when it is the saved rate.
        defaultRate = 1;
        qualityItem = createQualityItem(MusicQuality.FLUENT, defaultRate, rate);
        if (primaryItems.isEmpty() || (qualityItem != null && qualityItem.highlighted)) {
            if (qualityItem != null) {
                primaryItems.add(qualityItem);
            }
        }

        // 云盘资源
        String cloudPath = ServiceHub.getCloudDriverMgr().getCloudPath(music);
        // A non-empty cloud path adds a row of rank 10001 with no subtitle, placed after all
        // quality rows.
        if (!TextUtils.isEmpty(cloudPath)) {
            defaultRate = 10001;
            qualityItem = new QualityItem();
            qualityItem.title = "云盘资源";
            qualityItem.rank = defaultRate;
            // The cloud row is pre-checked when the song has no cloud sign or when cloud was the
            // saved rate. This can leave a second checked row; the scans below keep the first one
            // found.
            if (!music.hasCloudResource() || defaultRate == rate) {
                qualityItem.highlighted = true;
            }
            primaryItems.add(qualityItem);
        }

        // The secondary list is scanned first, so a checked DB, ZPLY or ZPGA501 row wins over a
        // checked primary row, and within a list the first checked row wins. If none is checked,
        // selectedItem stays null and the download button does nothing until a row is tapped.
        for (int index = 0; index < this.secondaryItems.size(); ++index) {
            QualityItem item = secondaryItems.get(index);
            if (item != null && item.highlighted) {
                selectedItem = item;
                selectedPosition = index;
                return;
            }
        }

        for (int index = 0; index < this.primaryItems.size(); ++index) {
            QualityItem item = primaryItems.get(index);
            if (item != null && item.highlighted) {
                selectedItem = item;
                selectedPosition = index;
                return;
            }
        }
    }

    /**
     * Checks only the row at checkedPosition, unchecks all others, then redraws the whole list.
     * Passing -1 unchecks every row. A position at or past the item count leaves the list
     * unchanged, and a null adapter is ignored.
     */
    private void updateCheckedState(QualityListAdapter adapter, int checkedPosition) {
        if (adapter == null || checkedPosition >= adapter.getItemCount()) {
            return;
        }
        for (int index = 0; index < adapter.getItemCount(); ++index) {
            QualityItem item = adapter.getItem(index);
            if (item != null) {
                if (checkedPosition == index) {
                    item.highlighted = true;
                } else {
                    item.highlighted = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the layout into rootView and sets it as content at the given size. A width of 0 or
     * less falls back to a dimension resource, and a height of 0 or less becomes WRAP_CONTENT. The
     * top and bottom margins are a dimension resource plus the top and bottom insets from
     * UiBridge, or plus 0 when it returns null. It must run before any view lookup on rootView.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupWindow(int preferredWidth, int preferredHeight) {
        int screenWidth = preferredWidth;
        if (screenWidth <= 0) {
            screenWidth = getContext().getResources().getDimensionPixelSize(2131101181);
        }

        LogManager.info("DownloadDialog", "[setView] width: " + screenWidth + ", height: " + preferredHeight);
        int screenHeight = preferredHeight;
        if (screenHeight <= 0) {
            screenHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(screenWidth, screenHeight);
        int top = 0;
        int bottom = 0;
        Rect windowInsets = UiBridge.impl.getInsets();
        if (windowInsets != null) {
            top = windowInsets.top;
            bottom = windowInsets.bottom;
        }

        int topMargin = getContext().getResources().getDimensionPixelSize(2131100889) + top;
        int bottomMargin = getContext().getResources().getDimensionPixelSize(2131100889) + bottom;
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        rootView = View.inflate(this.getContext(), 2131427425, null);

        updateBackground();

        setContentView(rootView, params);
        // Makes the window transparent so that only rootView's themed background is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Picks rootView's background for deep or normal skin mode; it needs rootView, so it works
     * only after setupWindow.
     */
    private void updateBackground() {
        if (SkinManager.getInstance().isDeepMode()) {
            rootView.setBackground(this.getContext().getDrawable(2131165515));
        } else {
            rootView.setBackground(this.getContext().getDrawable(2131165516));
        }
    }

    /**
     * Reapplies skin colours and drawables to the primary list, title and confirm button, wires
     * the download button, and rebinds both lists. It needs the views found in onCreate. The
     * container is hidden for a purely local song without a cloud resource, and nothing here shows
     * it again.
     */
    private void updateContent() {
        boolean isDeepMode = SkinManager.getInstance().isDeepMode();
        LogManager.info("DownloadDialog", "[updateContent] isDeepMode: " + isDeepMode);
        if (isDeepMode) {
            this.primaryList.setBackground(this.hostContext.getResources().getDrawable(2131165517));
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034486), titleView);
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166130),
                    confirmButton);
        } else {
            this.primaryList.setBackground(this.hostContext.getResources().getDrawable(2131165518));
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034488), titleView);
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166131),
                    confirmButton);
        }

        View downloadBtn = rootView.findViewById(R.id.tv_download);
        if (downloadBtn != null) {
            downloadBtn.setVisibility(View.VISIBLE);
            downloadBtn.setOnClickListener( this);
        }
        if (this.music != null && !this.music.hasCloudResource() && this.music.isPureLocal()) {
            this.containerLayout.setVisibility(View.GONE);
        }
        setPrimaryItems();
        setSecondaryItems();
    }

    /**
     * Must be called before the dialog is first shown, because onCreate builds the rows from
     * music; with no music both lists stay empty.
     */
    public void setData(Music music, OnItemClickListener<QualityItem> callback) {
        this.music = music;
        this.selectionListener = callback;
    }

    /**
     * Reruns updateContent, which replaces both adapters, then refreshes rootView's background and
     * redraws the adapters.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void onThemeChanged(boolean isDeepMode) {
        updateContent();
        updateBackground();
        if (this.primaryAdapter != null) {
            this.primaryAdapter.notifyDataSetChanged();
        }
        if (this.secondaryAdapter != null) {
            this.secondaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the download button. With no pick, no listener, or selectedPosition below 0, it only
     * logs. Otherwise the listener gets the row and its index within its own list. A true result
     * dismisses the dialog, and false leaves it open.
     */
    @Override
    public void onClick(View v) {
        if (this.selectedItem == null || this.selectedPosition < 0 || this.selectionListener == null) {
            LogManager.debug("DownloadDialog", "curPostion: " + this.selectedPosition + "curQualityCheckItem: " + this.selectedItem);
            return;
        }
        boolean execute = this.selectionListener.onItemClick(this.selectedItem, this.selectedPosition);
        if (execute) {
            this.dismiss();
        }
    }

    /**
     * Order matters: initItems must fill the lists before the height is chosen from their size,
     * and setupWindow must inflate rootView before any view is looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initItems();
        int dialogHeight = 0;
        int itemNum = this.primaryItems.size() + this.secondaryItems.size();
        // In landscape with more than four rows, the dialog gets a fixed height instead of
        // wrapping. The height is capped so that a quarter of the screen's short side stays free.
        // Example: a short side of 720 gives a gap of 180; a dimension of 600 leaves only 120, so
        // the height becomes 720 - 180 = 540.
        if (!ScreenUtils.isPortraitMode() && itemNum > 4) {
            dialogHeight = this.getContext().getResources().getDimensionPixelSize(2131099773);
            int screenHeight = DeviceUtils2.screenShortSide;
            int gap = screenHeight / 4;
            if ((screenHeight - dialogHeight) < gap && screenHeight > 0) {
                dialogHeight = screenHeight - gap;
            }
        }
        setupWindow(0, dialogHeight);

        containerLayout = rootView.findViewById(R.id.container);
        primaryList = rootView.findViewById(R.id.rv_list);
        primaryList.setLayoutManager(new KwLinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        // The confirm button opens a web page through JumpUtils with a fixed source tag and closes
        // the dialog without reporting any row.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.jumpToWebForSVipDefault(MainActivity.getMainActivity(), "tonequality_ZP_use", false);
                DownloadQualityDialog.this.dismiss();
            }
        });
        secondaryList = rootView.findViewById(R.id.rv_list_temp);
        secondaryList.setLayoutManager(new KwLinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        titleView = rootView.findViewById(R.id.tv_title);
        updateContent();
        View downloadBtn = rootView.findViewById(R.id.tv_download);
        if (downloadBtn != null) {
            downloadBtn.setVisibility(View.VISIBLE);
            downloadBtn.setOnClickListener(this);
        }
        TextView tvDownloadHint =  rootView.findViewById(R.id.tv_download_hint);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034174), tvDownloadHint);
        ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131165341), tvDownloadHint);
        setPrimaryItems();
        setSecondaryItems();
    }
}
