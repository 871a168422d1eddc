/*
 * Lists cache entries in a grid, lets the user check them, and asks CacheCleanPresenter to delete
 * the checked entries whose size is above zero. The presenter drives the screen through the
 * CacheCallback methods. onCacheAdded writes a file name and size into the loading overlay.
 * onCacheCleared shows that overlay with two spinning images. onCacheListLoaded hides it and fills
 * the adapter and the total. onViewCreated builds the views and animations and attaches the
 * presenter, then either restores the saved list or calls refresh. onSaveInstanceState stores the
 * list and total only when the list is non-empty.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CacheAdapter;

import app.playback3.ActivityTracker;
import app.ui.facade.UiBridge;
import app.playback3.ToastUtil;

import app.adapter2.BaseRecyclerAdapter;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FileSizeFormatter;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.mod.cache.ICache;
import cn.zenrevik.statistics.SourceType;

import app.callback2.CacheCallback;

import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.decoration2.SideSpacingDecoration;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.log.LogManager;

import app.presenter.CacheCleanPresenter;

import app.skin.SkinManager;

/**
 * 描述 清理缓存
 */

public class ClearCacheFragment extends BaseMvpFragment<CacheCallback, CacheCleanPresenter> implements CacheCallback {
    private RecyclerView recyclerView;
    private CacheAdapter cacheAdapter;
    private View loadingLayout;
    /**
     * Built by initRotateAnimations in onViewCreated; they must exist before onCacheCleared starts
     * them.
     */
    private Animation slowRotateAnimation;
    private Animation fastRotateAnimation;
    private ImageView smallLoadingImageView;
    private ImageView loadingImageView;
    private TextView loadingTextView;
    private TextView loadingTitleView;
    private TextView totalSizeView;

    /**
     * Last total passed to onCacheListLoaded, kept so onSaveInstanceState can store it beside the
     * list.
     */
    private long totalBytes;

    public ClearCacheFragment() {
        setContentLayoutRes(2131427529);
        setGroupLayoutRes(2131427667);
    }

    @Override
    protected CacheCleanPresenter createPresenter() {
        return new CacheCleanPresenter();
    }

    @Override
    protected void updateLoginState(boolean isNight) {
        super.updateLoginState(isNight);

        // The root view and the loading overlay get the same background, and both loading texts
        // get the same text color.
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(isNight ? 2131034219 : 2131034398), getRootView(), loadingLayout);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isNight ? 2131034228 : 2131034578)
                , loadingTextView, loadingTitleView);

        // cacheAdapter is null until onViewCreated creates it, so this check covers any earlier
        // call. Rebinding every row lets items redraw in the new skin.
        if (cacheAdapter != null) {
            cacheAdapter.notifyDataSetChanged();
        }
        UiBridge.impl.getSkinHandler().interceptSkinChange(this, isNight);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        TextView titleTv = view.findViewById(2131231837);
        titleTv.setText(KwApp.getInstance().getString(2131755100));
        recyclerView = view.findViewById(2131231648);
        View back = view.findViewById(2131230871);
        // Clicking this view runs the checks in deleteSelectedCaches.
        back.setOnClickListener(this::onDeleteClick);

        LinearLayout createCanclLl = view.findViewById(2131231254);
        ViewBatchUtils.setVisibility(View.GONE, createCanclLl);
        loadingLayout = view.findViewById(2131231594);
        loadingImageView = view.findViewById(2131231499);
        smallLoadingImageView = view.findViewById(2131231141);
        loadingTextView = view.findViewById(2131232021);
        loadingTitleView = view.findViewById(2131231852);

        // Runs before the presenter is attached, because the callbacks reached from refresh or the
        // restore path use these animations.
        initRotateAnimations();
        boolean mini = DeviceUtils.isMiniScreen();
        // One column on mini screens and two otherwise; the same mini flag drives
        // SideSpacingDecoration so spacing matches the column count.
        int column = mini ? 1 : 2;
        //网格布局
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), column, RecyclerView.VERTICAL, false);

        int leftPadding = (int) getResources().getDimension(2131100778);
        int rightPadding = (int) getResources().getDimension(2131101723);

        recyclerView.addItemDecoration(new SideSpacingDecoration(mini, leftPadding, rightPadding));
        recyclerView.setLayoutManager(gridLayoutManager);

        cacheAdapter = new CacheAdapter(getContext());
        // A static method is used because the listener receives the adapter and position, so it
        // needs no fragment reference.
        cacheAdapter.setItemClickListener(ClearCacheFragment::onCacheItemClick);

        HeaderPaddingDecoration line = new HeaderPaddingDecoration(1,
                (int) getResources().getDimension(2131100666));
        recyclerView.addItemDecoration(line);

        recyclerView.setAdapter(cacheAdapter);

        totalSizeView = view.findViewById(2131231961);

        // Called after the adapter and the loading views exist, so every view it recolors is
        // already bound.
        updateLoginState(SkinManager.getInstance().isDeepMode());

        // The view is attached before refresh or the restore path, so the presenter can call back
        // into this fragment.
        presenter.attachView(this);
        if (savedInstanceState != null) {
            List<ICache> savedData = null;
            long savedTotal = 0;
            // The unchecked cast or the bundle read may throw; the exception is swallowed,
            // savedData stays null, and the code falls back to refresh. A saved list that is empty
            // also triggers refresh.
            try {
                savedData = (List<ICache>) savedInstanceState.getSerializable("saved_data");
                savedTotal = savedInstanceState.getLong("total_bytes");
            } catch (Exception e) {
            }
            if (savedData == null || savedData.isEmpty()) {
                presenter.refresh();
            } else {
                onCacheListLoaded(savedData, savedTotal);
            }
        } else {
            presenter.refresh();
        }
    }

    /**
     * Both animations rotate around the view's centre (0.5 of its own width and height), repeat
     * without end at constant speed, and keep their last frame. The slow one turns 0 to -360
     * degrees in 20000 ms, about 18 degrees per second counter-clockwise. The fast one turns 0 to
     * 360 in 2000 ms, 180 degrees per second clockwise.
     */
    public void initRotateAnimations() {
        slowRotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        slowRotateAnimation.setDuration(20000);//设置动画持续时间
        slowRotateAnimation.setRepeatCount(Animation.INFINITE);//设置为-1表示无限循环到取消为止
        slowRotateAnimation.setFillAfter(true);
        slowRotateAnimation.setInterpolator(new LinearInterpolator());
        fastRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fastRotateAnimation.setDuration(2000);//设置动画持续时间
        fastRotateAnimation.setRepeatCount(Animation.INFINITE);//设置为-1表示无限循环到取消为止
        fastRotateAnimation.setFillAfter(true);
        fastRotateAnimation.setInterpolator(new LinearInterpolator());
    }

    private void onDeleteClick(View view) {
        deleteSelectedCaches();
    }

    @Override
    public void onCacheCleared() {
        ViewBatchUtils.setVisibility(View.VISIBLE, loadingLayout);
        smallLoadingImageView.startAnimation(fastRotateAnimation);
        loadingImageView.startAnimation(slowRotateAnimation);
    }

    @Override
    public void onCacheListLoaded(List<ICache> caches, long totalBytes) {
        ViewBatchUtils.setVisibility(View.GONE, loadingLayout);
        smallLoadingImageView.clearAnimation();
        loadingImageView.clearAnimation();
        this.totalBytes = totalBytes;
        cacheAdapter.setItems(caches);
        if (ViewBatchUtils.isVisible(totalSizeView)) {
            String totalSize = FileSizeFormatter.formatFileSize(getContext(), totalBytes);
            totalSizeView.setText(totalSize);
        }
    }

    @Override
    public void onCacheAdded(String fileName, long cacheSize) {
        loadingTextView.setText(FileSizeFormatter.formatFileSize(getContext(), cacheSize));
        loadingTitleView.setText(StringUtils.format("正在扫描%s", fileName));
    }

    /**
     * Guards run in order: presenter loading, presenter deleting, missing adapter, empty list.
     * Each one stops with a toast or a log entry before any entry is read.
     */
    private void deleteSelectedCaches() {
        if (presenter.isLoading()) {
            ToastUtil.show("数据加载中，请稍后再试");
            return;
        }
        if (presenter.isDeleting()) {
            ToastUtil.show("正在清除中，请稍后再试");
            return;
        }

        CacheAdapter adapter = this.cacheAdapter;
        if (adapter == null) {
            LogManager.info("ClearCacheFragment", "delete, adapter is null");
            return;
        }
        List<ICache> caches = adapter.getItems();
        if (caches == null || caches.isEmpty()) {
            LogManager.info("ClearCacheFragment", "delete, caches is null or empty");
            ToastUtil.show("当前没有要清理的缓存");
            return;
        }
        List<ICache> deletions = null;
        boolean ishaveSelect = false;
        boolean needConfirm = false;
        boolean haveUnselect = false;
        try {
            // haveUnselect turns true when any entry is checked. ishaveSelect turns true only when
            // a checked entry also has a size above 0, and only those entries go into deletions.
            // For example, a checked entry of size 0 plus an unchecked entry of size 5 gives
            // haveUnselect true and ishaveSelect false.
            deletions = new ArrayList<>(caches.size());
            ICache cache;
            for (int i = 0, size = caches.size(); i < size; i++) {
                cache = caches.get(i);
                if (cache.isChecked()) {
                    haveUnselect = true;
                    if (cache.getSize() > 0) {
                        ishaveSelect = true;
                        // Checked entries named "试听" or "已下载歌曲" require a confirmation dialog
                        // before deleting. An exception from any entry ends the loop, and the
                        // flags and list keep what was gathered up to that point.
                        if (cache.getName().equals("试听") || cache.getName().equals("已下载歌曲")) {
                            needConfirm = true;
                        }
                        deletions.add(cache);
                    }
                }
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable("ClearCacheFragment", "getCacheInfos error", e);
        }
        // After either message, every check mark is cleared.
        if (!haveUnselect) {
            ToastUtil.show("请选择要清理的缓存");
            cacheAdapter.setAllChecked(false);
            return;
        }
        if (!ishaveSelect) {
            ToastUtil.show("当前没有要清理的缓存");
            cacheAdapter.setAllChecked(false);
            return;
        }
        // confirmList is a final reference that the anonymous listener can capture. Deletion runs
        // only when the positive button is pressed; any other button just dismisses the dialog.
        if (needConfirm) {
            List<ICache> confirmList = deletions;
            DialogUtils.showConfirmDialog(ActivityTracker.getInstance().getTopActivity(), "", getString(2131755119), "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ((CacheCleanPresenter) presenter).deleteCaches(confirmList);
                    }
                }
            });
        } else {
            ((CacheCleanPresenter) presenter).deleteCaches(deletions);
        }
    }

    /**
     * For an entry whose isSelectable is true, every item is set to the opposite of that entry's
     * current state. For any other entry, only that item toggles and its row redraws.
     * updateSelectAllState then receives the new value, so an unchecked item becomes checked and
     * true is passed.
     */
    private static void onCacheItemClick(BaseRecyclerAdapter adapter, int position) {
        CacheAdapter cacheAdapter = (CacheAdapter) adapter;
        ICache itemBean = cacheAdapter.getItem(position);
        if (itemBean.isSelectable()) {
            cacheAdapter.setAllChecked(!itemBean.isChecked());
        } else {
            boolean checked = itemBean.isChecked();
            itemBean.setChecked(!checked);
            cacheAdapter.notifyItemChanged(position);
            cacheAdapter.updateSelectAllState(!checked);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<ICache> list = cacheAdapter.getItems();
        if (!(list == null || list.isEmpty())) {
            outState.putLong("total_bytes", totalBytes);
            outState.putSerializable("saved_data", (Serializable) list);
        }
    }

    @Override
    protected SourceType getSourceType() {
        return super.getSourceType();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }
}
