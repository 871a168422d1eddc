/*
 * Shows a grid of sound effects, lets the user pick one, and switches the chosen effect on or off
 * through SoundEffectMgrImp. onViewCreated binds the views and sets up either an auto-fit grid or
 * a fixed-column grid. setupList then fills the adapter from buildEffectList, restores the stored
 * effect id and reapplies the stored on/off state. Grid taps go through onItemClick, and taps on
 * the text views or the click view go through onClick and toggleEffect. Both paths end in
 * applyEffect, which runs a membership check before showSelectedEffect turns the effect on, and
 * reports a short code that handleResult turns into a toast or a page. selectedItem, the showing
 * flag and the action button's tag carry state between these paths, and skin changes arrive
 * through onUserVisibleChanged.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.bus.Event;
import app.bus.MessageManager;
import app.caraudio.PeldeFenInfo;
import app.caraudio.SoundEffectMgrImp;
import app.cgi.VipFeatureCheckRequest;
import app.config2.PreferenceStore;
import app.soundeffect.EffectItemAdapter;
import app.ui.facade.UiBridge;
import app.ui.item.RaldeRixEntry;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.log.LogManager;
import app.holder.SlotHolder;
import app.player5.ServiceHub;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.MusicListUtils;
import app.playback3.PlayMusicUtils;
import app.playback3.ToastUtil;
import app.log2.LogReporter;
import app.skin.SkinManager;
import app.bitmap.ViewStyler;
import app.base.task.RaldeRixListener;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's item-click listener and as the click listener for the text views and the
 * button. It is registered with SupportRegistry as a ViewLifecycleListener from the end of
 * onViewCreated until onDestroyView.
 */
public class GalaxySoundEffectFragment extends BaseKuwoFragment implements BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener, ViewLifecycleListener {
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView actionButton;
    private ImageView iconView;
    private ImageView sideIconView; // 侧边图标
    private View containerView;
    private View hintView;
    /**
     * Fixed at construction from ScreenUtils.isPortraitMode(). It selects the small layout and
     * changes icon art, grid padding and grid sizing for the whole life of the fragment.
     */
    private boolean useSmallLayout;

    private EffectItemAdapter effectAdapter;
    private SoundEffectMgrImp soundEffectManager = new SoundEffectMgrImp();

    /**
     * Entry the user last picked, or the one restored from preferences. onItemClick compares a tap
     * against it to decide whether the tap closes the running effect, and sets it back to null
     * when it does.
     */
    private RaldeRixEntry selectedItem;
    /**
     * Last open state passed to updateIcons, kept so onUserVisibleChanged can redraw the icon for
     * that state after a skin change.
     */
    private boolean showing = false;
    private EffectItem[] effects = createEffects();
    private int textColor = Color.WHITE;

    /**
     * Added on SlotHolder.soundEffectSlot in onViewCreated and removed in onDestroyView. Only the
     * open notification acts: it switches the action button text to close, and the null check
     * covers events that arrive before the view is bound.
     */
    private Event raldeRixListener = new RaldeRixListener() {
        @Override
        public void onRaldeRixItemChanged(KwRaldeRixItem item, boolean open) {

        }

        @Override
        public void onRaldeRixChanged(PeldeFenInfo raldeRixItem, boolean open) {

            if (open && actionButton != null) {
                actionButton.setText(R.string.close);
            }
        }
    };

    public GalaxySoundEffectFragment() {
        useSmallLayout = ScreenUtils.isPortraitMode();
        if (useSmallLayout) {
            setGroupLayoutRes(R.layout.car_fragment_galaxy_effect_small);
        } else {
            setGroupLayoutRes(R.layout.car_fragment_galaxy_effect);
        }
    }

    /**
     * Resets the UI to the no-effect state and closes the galaxy effect. It dereferences
     * actionButton and titleView without checks, so it may only run after onViewCreated has bound
     * them; selectedItem is left unchanged.
     */
    private void clearSelection() {
        updateIcons(false);
        actionButton.setVisibility(View.GONE);
        ViewStyler.invisibleView(titleView);
        if (effectAdapter != null) {
            effectAdapter.setSelectedPosition(-1);
        }
        soundEffectManager.closeGalaxyEffect(true);
    }

    @Nullable
    private int[] computeGridSize(int column, boolean isPortrait) {
        if (isPortrait) {
            return null;
        }
        ViewGroup container = getContainer();
        // Uses the container width once it has been laid out. Before layout getWidth() is 0, so
        // the screen width is used instead.
        int availableWidth = container != null && container.getWidth() != 0 ? container.getWidth() : ScreenInfo.getWidth();
        // Removes the horizontal paddings around the grid: one half padding, two player-control
        // paddings, one double padding and the scroll-bar padding.
        availableWidth -= getResources().getDimensionPixelSize(R.dimen.app_padding_half);
        availableWidth -= 2 * getResources().getDimensionPixelSize(R.dimen.player_controll_layout_padding);
        availableWidth -= getResources().getDimensionPixelSize(R.dimen.app_padding_double);
        availableWidth -= getResources().getDimensionPixelSize(R.dimen.item_padding_scroll_bar);

        float minWidth = (float) getResources().getDimensionPixelSize(R.dimen.effect_max_width);
        final int finalColumn = column;
        final int finalAvailableWidth = availableWidth;
        // The anonymous Metrics passes the margin, the width dimension, the remaining width and
        // the column count to AutoAdaptHelper.calculateColumnWidths. onViewCreated reads the
        // returned array.
        return AutoAdaptHelper.calculateColumnWidths(new Metrics() {
            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(R.dimen.effect_item_margin);
            }

            @Override
            public int getMaxItems() {
                return (int) minWidth;
            }

            @Override
            public int getSpanCount() {
                return finalAvailableWidth;
            }

            @Override
            public int getSpacing() {
                return finalColumn;
            }

            @Override
            public float getScale() {
                return 0.6621622f;
            }
        });
    }

    /**
     * Needs effectAdapter to exist already. It wires clicks, fills the list, restores the
     * highlight and then reapplies the stored on/off state.
     */
    private void setupList(RecyclerView recyclerView) {
        effectAdapter.setItemClickListener(this);
        recyclerView.setAdapter(effectAdapter);
        List<RaldeRixEntry> items = buildEffectList();
        effectAdapter.setItems(items);
        if (items != null) {
            // Restores the last used effect by id; the loop stops at the first match. -1 means
            // nothing was stored and matches no entry, so nothing is highlighted and selectedItem
            // stays null.
            int effectId = PreferenceStore.getInt("appconfig", "key_galaxy_effect_id", -1);
            for (int i = 0; i < items.size(); i++) {
                RaldeRixEntry item = items.get(i);
                if (item.item.id == effectId) {
                    selectedItem = item;
                    effectAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
        // When the car-effect switch is stored as on, the galaxy effect is applied with enabled
        // false. Both branches of applyEffect then end in clearSelection, so the galaxy effect is
        // closed.
        if (PreferenceStore.getBooleanWithDefault("appconfig", "key_car_effect_switcher", false)) {
            applyEffect(selectedItem, false, new ResultCallback() {
                @Override
                public void onResult(short res) {

                }
            });
        } else {
            // Otherwise the stored galaxy switch decides: true starts the membership check for
            // selectedItem, false clears it. Results are ignored here, so no toast or page appears
            // while the page opens.
            boolean enable = PreferenceStore.getBooleanWithDefault("appconfig", "key_galaxy_effect_switcher", false);
            applyEffect(selectedItem, enable, new ResultCallback() {
                @Override
                public void onResult(short res) {

                }
            });
        }
    }

    /**
     * Reached only after a successful membership check, and stops early if the pay dialog is
     * shown. The action button is tagged with the entry so onClick can toggle it later. The
     * reported OPEN_PAGE path ends in the effect's name.
     */
    private void showSelectedEffect(final RaldeRixEntry item) {
        if (MusicListUtils.showPayDialogIfNeeded(getActivity())) {
            return;
        }

        final KwRaldeRixItem raldeRixItem = item.item;
        updateIcons(true);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setPadding(0, 0, 0, 0);
        actionButton.setTag(item);
        titleView.setText(item.label);
        subtitleView.setText(raldeRixItem.name);
        ViewStyler.invisibleView(hintView);
        ViewStyler.showView(titleView);
        ViewStyler.showView(subtitleView);
        soundEffectManager.setGalaxyEffect(raldeRixItem, true);
        actionButton.setText(R.string.sound_effect_use);
        LogReporter.reportCustomEvent(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(raldeRixItem.name).generatePath(), "OPEN_PAGE");
    }

    /**
     * Removes the grid highlight only; the effect state and selectedItem stay as they are.
     */
    private void clearHighlight() {
        if (effectAdapter == null) {
            return;
        }
        effectAdapter.setSelectedPosition(-1);
    }

    /**
     * Maps applyEffect codes: -2 shows the not-supported toast, and -3 opens the named page. Both
     * drop the highlight, while 0 and -1 do nothing here.
     */
    private void handleResult(short res) {
        switch (res) {
            case -2:
                ToastUtil.postDefaultShow(getString(R.string.effect_not_support_message));
                clearHighlight();
                break;
            case -3:
                DialogUtils.openPageFromActivity(getActivity(), "soundeffect_galaxysoundeffect_use");
                clearHighlight();
                break;
            default:
                break;
        }
    }

    /**
     * True only when both entries and both items are present and their ids match. Any null gives
     * false, so a first tap with nothing selected always goes on to apply the effect.
     */
    private boolean isSameEffect(RaldeRixEntry entry1, RaldeRixEntry entry2) {
        if (entry1 == null || entry2 == null) {
            return false;
        }
        KwRaldeRixItem item1 = entry1.item;
        KwRaldeRixItem item2 = entry2.item;
        if (item1 == null || item2 == null) {
            return false;
        }
        return item1.id == item2.id;
    }

    /**
     * 获取 gridView 要显示的数据
     *
     * @return 所有支持的音效项
     */
    private List<RaldeRixEntry> buildEffectList() {
        // Stays null when the manager returns no list; setupList passes that null to the adapter
        // and then skips the restore.
        List<RaldeRixEntry> result = null;
        List<KwRaldeRixItem> items = soundEffectManager.getRaldeRixItems();
        if (items != null) {
            result = new ArrayList<>();
            // The outer loop walks the local table, so grid order follows createEffects rather
            // than the manager's order, and ids the manager lacks are skipped. Example: if the
            // manager gives ids 7 then 501, the result is 501 then 7.
            for (EffectItem item : effects) {
                for (KwRaldeRixItem kwRaldeRixItem : items) {
                    if (item.effectId != kwRaldeRixItem.id) {
                        continue;
                    }
                    RaldeRixEntry entry = new RaldeRixEntry();
                    entry.item = kwRaldeRixItem;
                    entry.label = getContext().getResources().getString(item.nameResId);
                    result.add(entry);
                    // Stops at the first manager item with the id, so a duplicate id in the
                    // manager list yields one entry.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 根据数据设置当前的声音魔术状态
     *
     * @param item      当前选择的音效数据项
     * @param isEnabled true 表示打开此音效,此处有可能不打开, false 表示关闭音效
     * @param callback  {@link ResultCallback}
     */
    private void applyEffect(RaldeRixEntry item, final boolean isEnabled, final ResultCallback callback) {
        // With no item or no feature support, the UI is cleared. The callback gets -2 when
        // FeatureUtils.isSupported(6) is false, otherwise -1; there is no null check on callback
        // in this branch.
        if (item == null || !PlayMusicUtils.isFeatureSupported()) {
            clearSelection();
            if (!FeatureUtils.isSupported(6)) {
                callback.onResult((short) -2);
                return;
            }
            callback.onResult((short) -1);
            return;
        }

        // Disabling clears the selection at once and never calls the callback.
        if (!isEnabled) {
            clearSelection();
            return;
        } else {
            // 校验该音效的会员权限
            final RaldeRixEntry raldeRixEntry = item;
            // The effect id as decimal text becomes the ticket, e.g. id 501 gives "501".
            String ticket = raldeRixEntry.item.id + "";
            VipFeatureCheckRequest request = new VipFeatureCheckRequest();
            request.setTicket(ticket);
            request.setFeature(VipFeatureType.SUPER_SOUND_EFFECT);
            // Answers asynchronously and reports nothing when callback is null. A successful
            // result turns the effect on and reports 0, and a failed one reports -3. On an error,
            // refreshVipInfo() chooses between those two outcomes.
            UserInfoHelper.addListener(request, new UserInfoHelper.LoginCallback() {
                @Override
                public void onLoginResult(boolean isSuccess, String message) {
                    if (callback != null) {
                        if (!isSuccess) {
                            callback.onResult((short) -3);
                        } else {
                            showSelectedEffect(raldeRixEntry);
                            callback.onResult((short) 0);
                        }
                    }
                }

                @Override
                public void onLoginError(String code) {
                    if (callback != null) {
                        if (!UserInfoHelper.refreshVipInfo()) {
                            callback.onResult((short) -3);
                        } else {
                            showSelectedEffect(raldeRixEntry);
                            callback.onResult((short) 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Records the open state, then picks the icon for the current skin. The small layout uses one
     * background per skin and, when closed, shows the subtitle with the sound_effect text and the
     * hint. The large layout picks open or close art per skin and hides the subtitle when closed.
     */
    private void updateIcons(boolean isOpen) {
        showing = isOpen;

        boolean isDeepMode = SkinManager.getInstance().isDeepMode();
        int iconRes = -1;

        if (useSmallLayout) {
            if (isDeepMode) {
                iconRes = R.drawable.sound_effect_small_dark_bg;
            } else {
                iconRes = R.drawable.sound_effect_small_light_bg;
            }

            if (!isOpen) {
                ViewBatchUtils.setTextResource(R.string.sound_effect, subtitleView);
                ViewStyler.showView(subtitleView);
                ViewStyler.showView(hintView);
            }
        } else {
            if (isOpen) {
                if (isDeepMode) {
                    iconRes = R.drawable.sound_effect_open_dark_bg;
                } else {
                    iconRes = R.drawable.sound_effect_open_light_bg;
                }
            } else {
                if (isDeepMode) {
                    iconRes = R.drawable.sound_effect_close_dark_bg;
                } else {
                    iconRes = R.drawable.sound_effect_close_light_bg;
                }
                ViewStyler.invisibleView(subtitleView);
            }
        }

        if (iconRes != -1) {
            ViewBatchUtils.setImageResource(iconRes, iconView);
        }

    }

    /**
     * Reads the stored galaxy switch. If it is true, a null entry with enabled false goes to
     * applyEffect, which clears the UI and reports -2 or -1. If it is false, the entry is applied
     * with enabled true and goes through the membership check.
     */
    private void toggleEffect(RaldeRixEntry item) {
        boolean toEnable = PreferenceStore.getBooleanWithDefault("appconfig", "key_galaxy_effect_switcher", false);
        RaldeRixEntry entry = item;
        if (toEnable) {
            entry = null;
        }
        applyEffect(entry, !toEnable, new ResultCallback() {
            @Override
            public void onResult(short res) {
                handleResult(res);
            }
        });
    }

    /**
     * The flag selects dark resources when true and light ones when false. The adapter night mode,
     * side icon, text colors and the theme helper all follow it.
     */
    @Override
    public void onUserVisibleChanged(boolean isUserVisible) {
        // 适配换肤
        if (effectAdapter != null) {
            effectAdapter.setNightMode(isUserVisible);
            effectAdapter.notifyDataSetChanged();
        }
        if (!useSmallLayout) {
            int imgMore1Resource = isUserVisible ? R.drawable.img_more1 : R.drawable.img_more1_light;
            // A failure while setting the side icon drops the reference instead of passing the
            // error on.
            try {
                ViewBatchUtils.setImageResource(imgMore1Resource, sideIconView);
            } catch (Exception e) {
                sideIconView = null;
            }
        }
        // Redraws the main icon for the current showing state with the new skin.
        updateIcons(showing);
        try {
            textColor = getResources().getColor(isUserVisible ? R.color.sound_effect_subtitle_dark : R.color.sound_effect_subtitle_light);
        } catch (Exception e) {
            // If the color lookup fails, a fixed ARGB color is used.
            textColor = Color.parseColor("#FFA3EEFF");
        }
        ViewBatchUtils.setTextColor(textColor, subtitleView, titleView, actionButton);

        UiBridge.impl.getThemeHelper().applyTheme(this, isUserVisible);
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter adapter, final int position) {
        if (effectAdapter == null) {
            return;
        }
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        int quality;
        if (music != null) {
            quality = PlayMusicUtils.getPlayQuality(music, true, true);
            // Ultimate sound, or the ZPLY or ZPGA501 quality, blocks the change with one message,
            // and DB quality below uses another. With no current music, both checks are skipped.
            if (ServiceHub.getSearchMgr().isUltimateSoundOn() || quality == MusicQuality.ZPLY.ordinal() || quality == MusicQuality.ZPGA501.ordinal()) {
                String title = KwApp.getInstance().getString(R.string.track_lock_title);
                String content = KwApp.getInstance().getString(R.string.track_lock_soundmagic_lingrun);
                String okText = KwApp.getInstance().getString(R.string.i_know);
                DialogUtils.showConfirmDialog(getContext(), title, content, okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            } else if (quality == MusicQuality.DB.ordinal()) {
                String title = KwApp.getInstance().getString(R.string.track_lock_title);
                String content = KwApp.getInstance().getString(R.string.track_lock_soundmagic_hires);
                String okText = KwApp.getInstance().getString(R.string.i_know);
                DialogUtils.showConfirmDialog(getContext(), title, content, okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }
        }

        if (MusicListUtils.showPayDialogIfNeeded(getActivity())) {
            return;
        }
        RaldeRixEntry item = effectAdapter.getItem(position);
        // 如果当前已经使用该音效,则关闭该音效
        if (isSameEffect(selectedItem, item) && soundEffectManager.isGalaxyEnabled()) {
            // A tap on the same id while the manager reports the effect as off falls to the else
            // branch and applies it again.
            selectedItem = null;
            clearSelection();
            return;
        } else {
            // Set before the membership check, so it holds the tapped entry even if the check
            // later reports -3.
            selectedItem = item;
        }
        applyEffect(effectAdapter.getItem(position), true, new ResultCallback() {
            @Override
            public void onResult(short res) {
                EffectItemAdapter adapter = effectAdapter;
                // The highlight moves only on success; -2 and -3 also clear any highlight through
                // handleResult.
                if (res == 0 && adapter != null) {
                    adapter.setSelectedPosition(position);
                }
                handleResult(res);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_title:
            case androidx.media.R.id.icon:
            case R.id.hint:
            case R.id.click:
                // Only showSelectedEffect sets this tag, so until an effect has been shown these
                // clicks only log an error.
                Object tag = actionButton.getTag();
                if (tag instanceof RaldeRixEntry) {
                    RaldeRixEntry item = (RaldeRixEntry) tag;
                    toggleEffect(item);
                } else {
                    LogManager.error("GalaxySoundEffectFragment", "[onClick] error, tag is not GalaxySoundEffectItem");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes both registrations made at the end of onViewCreated.
        MessageManager.getInstance().removeMessageListener(SlotHolder.soundEffectSlot, raldeRixListener);
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconView = view.findViewById(R.id.img_move2);
        titleView = view.findViewById(androidx.media.R.id.icon);
        titleView.setOnClickListener(this);
        hintView = view.findViewById(R.id.hint_layout);
        subtitleView = view.findViewById(R.id.sub_title);
        subtitleView.setOnClickListener(this);
        boolean isDeepMode = SkinManager.getInstance().isDeepMode();
        // The initial text color follows the current skin; onUserVisibleChanged recomputes it
        // later.
        try {
            textColor = getResources().getColor(isDeepMode ? R.color.sound_effect_subtitle_dark : R.color.sound_effect_subtitle_light);
        } catch (Exception e) {
            textColor = Color.parseColor("#FFA3EEFF");
        }

        subtitleView.setTextColor(textColor);
        titleView.setTextColor(textColor);
        actionButton = view.findViewById(R.id.hint);
        actionButton.setTextColor(textColor);
        actionButton.setOnClickListener(this);

        containerView = view.findViewById(R.id.container_layout);

        View button = view.findViewById(R.id.click);
        if (button != null) {
            button.setOnClickListener(this);
        }

        recyclerView = view.findViewById(R.id.grid_view);
        // Only the large layout handles the side icon; a failed lookup or image set leaves it
        // null.
        if (!useSmallLayout) {
            int imgMore1Resource = isDeepMode ? R.drawable.img_more1 : R.drawable.img_more1_light;
            try {
                sideIconView = view.findViewById(R.id.img_more);
                ViewBatchUtils.setImageResource(imgMore1Resource, sideIconView);
            } catch (Exception e) {
                sideIconView = null;
            }

        }

        effectAdapter = new EffectItemAdapter();
        // In auto-fit mode the large layout doubles the right padding (left 12 px gives right 24
        // px), and the small layout keeps it equal. AutoFitGridRecyclerView passes its computed
        // width to updateGridSpan.
        if (UiBridge.impl.isAutoFitGrid()) {
            int padding = recyclerView.getPaddingLeft();
            int rightPadding = padding * 2;
            if (useSmallLayout) {
                rightPadding = padding;
            }
            recyclerView.setPadding(padding, recyclerView.getPaddingTop(), rightPadding, recyclerView.getPaddingBottom());

            int itemMinWidth = getResources().getDimensionPixelOffset(R.dimen.effect_max_width);
            int horizontalSpacing = (int) getResources().getDimension(R.dimen.item_spacing_16px);
            int verticalSpacing = (int) getResources().getDimension(R.dimen.item_spacing_24px);
            new AutoFitGridRecyclerView(recyclerView, itemMinWidth, horizontalSpacing, verticalSpacing, (i) -> updateGridSpan(i));

        } else {
            // In fixed mode the column count comes from the grid config. The item size is applied
            // only when the returned array has more than two values, using the first two as width
            // and height; in portrait the array is null.
            int column = getGridColumns(useSmallLayout);
            int[] size = computeGridSize(column, useSmallLayout);
            KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), column, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            if (size != null && size.length > 2) {
                effectAdapter.setItemSize(size[0], size[1]);
            }
        }
        // Runs only once the adapter and its layout manager are set on the list.
        setupList(recyclerView);
        updateIcons(false);

        // Registered after all views are bound; onDestroyView removes both.
        MessageManager.getInstance().addMessageListener(SlotHolder.soundEffectSlot, raldeRixListener);
        SupportRegistry.register(this);
    }

    /**
     * Array order is the grid order. Each id must equal a KwRaldeRixItem.id from the manager, or
     * that entry is dropped in buildEffectList.
     */
    public static EffectItem[] createEffects() {
        return new EffectItem[]{
                new EffectItem(501, R.string.effect_name_reality),
                new EffectItem(500, R.string.effect_name_ailio),
                new EffectItem(996, R.string.effect_name_spatialmusic),
                new EffectItem(807, R.string.effect_name_bell),
                new EffectItem(604, R.string.effect_name_db),
                new EffectItem(601, R.string.effect_name_dangbei),
                new EffectItem(600, R.string.effect_name_chinesestyle),
                new EffectItem(7, R.string.effect_name_dance),
                new EffectItem(16, R.string.effect_name_cartoon),
                new EffectItem(2, R.string.effect_name_big),
                new EffectItem(14, R.string.effect_name_original),
                new EffectItem(502, R.string.effect_name_ghost),
                new EffectItem(504, R.string.effect_name_realman),
                new EffectItem(13, R.string.effect_name_house),
                new EffectItem(505, R.string.effect_name_surround),
                new EffectItem(506, R.string.effect_name_immersive),
                new EffectItem(20, R.string.effect_name_dj),
                new EffectItem(19, R.string.effect_name_horror),
                new EffectItem(9, R.string.effect_name_vocal),
                new EffectItem(50, R.string.effect_name_studio),
                new EffectItem(51, R.string.effect_name_orchestral),
                new EffectItem(53, R.string.effect_name_campfire),
                new EffectItem(52, R.string.effect_name_champion),
                new EffectItem(54, R.string.effect_name_gloomy),
                new EffectItem(55, R.string.effect_name_ancientstreet),
                new EffectItem(58, R.string.effect_name_turret)
        };
    }

    private int getGridColumns(boolean isPortraitMode) {
        return UiBridge.impl.getGridConfig().getColumnCount();
    }

    @Override
    protected boolean isPlayerBarShown() {
        return false;
    }

    /**
     * Codes passed back by applyEffect: 0 when the effect was turned on, -1 when nothing was
     * applied but FeatureUtils reports support, -2 when it is not supported, and -3 when the
     * membership check failed.
     */
    interface ResultCallback {
        void onResult(short res);
    }

    /**
     * Pairs a manager effect id with the string resource shown as its grid label.
     */
    public static class EffectItem {
        public int effectId;
        public int nameResId;

        public EffectItem(int effectId, int nameResId) {
            this.effectId = effectId;
            this.nameResId = nameResId;
        }
    }

    /**
     * The height keeps a fixed 222:147 ratio to the width and is truncated: width 147 gives 222,
     * and width 200 gives 302.
     */
    private void updateGridSpan(Integer finalSpacingWidth) {
        effectAdapter.setItemSize(finalSpacingWidth, (int) (finalSpacingWidth * 222.0f / 147.0f));
    }
}
