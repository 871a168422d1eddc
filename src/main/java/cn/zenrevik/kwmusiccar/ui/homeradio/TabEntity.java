/*
 * Builds a LinearLayout section that shows a titled group of media items in a RecyclerView, with
 * an ad banner and a load-state view in the same inflated layout. A Builder collects settings into
 * a TabConfig. build or buildAt then runs bindConfig, which inflates the layout, finds the child
 * views and wires a TabAdapter from the config. The config object is kept and read again by
 * reattachView and updateTheme. When the entity is built off the main thread, the root is only
 * inflated, not attached or themed, so reattachView must later run on the main thread to do both.
 * Data arrives through setItems and setAdItems, and updateState switches the state view between
 * loading, empty and server error.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter.OnItemClickListener;
import ad.log.AdLogManager;
import model2.AdItem;
import ads.AdBannerCreator;
import adurl.AdUrlManagerUtils;
import app.ui.facade.UiBridge;
import app.ui.decoration2.TopSpacingDecoration;
import app.imageloader.skin.Cell;
import app.log.LogManager;
import app.skin.SkinManager;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;

import java.util.List;

public class TabEntity<T> extends LinearLayout {

    @DrawableRes
    private int highlightIconRes;
    @DrawableRes
    private int normalIconRes;
    private int initialPosition;

    /**
     * Handed to TabAdapter.configureOptions so the caller can change the adapter's request options
     * in place. The argument may be null.
     */
    public interface RequestOptionsSetter {
        void apply(@Nullable KwRequestOptions requestOptions);
    }

    /**
     * Uses the same drawable as both placeholder and error image, then applies the defaults. It
     * does nothing when given null.
     */
    public static class DefaultRequestOptions implements RequestOptionsSetter {

        @Override
        public void apply(@Nullable KwRequestOptions requestOptions) {
            if (requestOptions == null) {
                return;
            }
            requestOptions.placeholder(R.drawable.play_list_header_bg_normal);
            requestOptions.error(R.drawable.play_list_header_bg_normal);
            requestOptions.applyDefaults();
        }
    }

    /**
     * Fills a single TabConfig. Every build call reuses that same object, so entities built from
     * one builder share it, and later setter calls change what their updateTheme reads.
     */
    public static class Builder<T> {

        private final TabConfig config;
        private final Context context;
        private String tag;

        public Builder(Context context) {
            this.context = context;
            this.config = new TabConfig();
        }

        /**
         * bindConfig inflates and wires everything at once, so all setters must be called before
         * this.
         */
        public TabEntity<T> build() {
            TabEntity<T> tabEntity;
            tabEntity = new TabEntity<T>(context).bindConfig(config);
            return tabEntity;
        }

        /**
         * Same as build, except the position is stored in initialPosition before bindConfig runs.
         */
        public TabEntity<T> buildAt(int position) {
            TabEntity<T> tabEntity;
            tabEntity = new TabEntity<T>(context, position).bindConfig(config);
            return tabEntity;
        }

        public Builder<T> setHighlightIconRes(@DrawableRes int res) {
            config.highlightIconRes = res;
            return this;
        }

        public Builder<T> setItemDecoration(RecyclerView.ItemDecoration decoration) {
            config.itemDecoration = decoration;
            return this;
        }

        public Builder<T> setItemLayoutId(@LayoutRes int layoutId) {
            config.itemLayoutId = layoutId;
            return this;
        }

        public Builder<T> setLayoutId(@LayoutRes int layoutId) {
            config.layoutId = layoutId;
            return this;
        }

        public Builder<T> setNormalIconRes(@DrawableRes int res) {
            config.normalIconRes = res;
            return this;
        }

        public Builder<T> setExpandable(boolean expandable) {
            config.expandable = expandable;
            return this;
        }

        public Builder<T> setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            config.layoutManager = layoutManager;
            return this;
        }

        public Builder<T> setSpanCount(int spanCount) {
            config.spanCount = spanCount;
            return this;
        }

        public Builder<T> setMaxItemCount(int count) {
            config.maxItemCount = count;
            return this;
        }

        public Builder<T> setSubtitle(String subtitle) {
            config.subtitle = subtitle;
            return this;
        }

        /**
         * Runs in bindConfig after the CenterCrop transform has been added to the adapter's
         * options. When it is unset, nothing extra is applied.
         */
        public Builder<T> setOptionsConfigurer(RequestOptionsSetter optionsConfigurer) {
            config.optionsConfigurer = optionsConfigurer;
            return this;
        }

        /**
         * Becomes the base adapter's own item click listener, while the refresh listener gets the
         * tag-based clicks from TabAdapter.
         */
        public Builder<T> setLoadMoreListener(OnItemClickListener loadMoreListener) {
            config.loadMoreListener = loadMoreListener;
            return this;
        }

        public Builder<T> setRefreshListener(OnItemClickListener refreshListener) {
            config.refreshListener = refreshListener;
            return this;
        }

        /**
         * Attached to the whole header when the subtitle is hidden, and only to the subtitle view
         * when it is shown.
         */
        public Builder<T> setTitleClickListener(View.OnClickListener titleClickListener) {
            config.titleClickListener = titleClickListener;
            return this;
        }

        /**
         * When set, the inflated root goes into this group instead of the TabEntity itself, both
         * in bindConfig and in reattachView.
         */
        public Builder<T> setParentContainer(ViewGroup parentContainer) {
            config.parentContainer = parentContainer;
            return this;
        }

        /**
         * Decides in updateTheme whether the container or the action view gets the background
         * drawable.
         */
        public Builder<T> setUseGridLayout(boolean useGridLayout) {
            config.useGridLayout = useGridLayout;
            return this;
        }

        public Builder<T> setRoundCorner(boolean roundCorner) {
            config.roundCorner = roundCorner;
            return this;
        }

        public Builder<T> setShowIcon(boolean showIcon) {
            config.showIcon = showIcon;
            return this;
        }

        public Builder<T> setLayoutMode(int layoutMode) {
            config.layoutMode = layoutMode;
            return this;
        }

        public Builder<T> setShowTitle(boolean showTitle) {
            config.showTitle = showTitle;
            return this;
        }

        public Builder<T> setStateCallback(StateView.RetryListener stateCallback) {
            config.stateCallback = stateCallback;
            return this;
        }

        public Builder<T> setShowSubtitle(boolean showSubtitle) {
            config.showSubtitle = showSubtitle;
            return this;
        }

        public Builder<T> setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> setTitle(String title) {
            config.title = title;
            return this;
        }
    }

    private Context context;

    /**
     * Defaults are 2 columns, at most 4 items, rounded corners, the grid background, and the
     * title, subtitle and icon all hidden.
     */
    static class TabConfig {
        public OnItemClickListener loadMoreListener;
        public OnItemClickListener refreshListener;
        public ViewGroup parentContainer;
        String title;
        public int spanCount = 2;
        public RecyclerView.LayoutManager layoutManager;
        private boolean showTitle = false;
        private boolean showSubtitle; // 显示副标题，默认不显示
        private String subtitle;
        // 图片配置
        private Cell imageOptions;
        // 布局模式
        public int layoutMode = 0;
        private int maxItemCount = 4; // 最大显示条目数量
        private boolean roundCorner = true;
        private RecyclerView.ItemDecoration itemDecoration;
        private View.OnClickListener titleClickListener;
        @Nullable
        private RequestOptionsSetter optionsConfigurer;
        private boolean useGridLayout = true;
        private int highlightIconRes;
        private int normalIconRes;
        private boolean expandable;
        private boolean showIcon = false;
        private boolean compact = false;
        private int itemLayoutId = R.layout.adapter_alubm_list_item;
        /**
         * Picked once, when the config is created, from the screen orientation at that moment.
         */
        private int layoutId = ScreenUtils.isPortraitMode() ? R.layout.base_layout_list_fragment_p : R.layout.base_layout_list_fragment;
        public StateView.RetryListener stateCallback;

        {
            // The instance initializer runs for every TabConfig, so each config gets its own
            // spacing decoration and cell options, both sized from the application's dimension
            // resources.
            itemDecoration = new TopSpacingDecoration((int) KwApp.getInstance().getResources().getDimension(R.dimen.dim10), (int) KwApp.getInstance().getResources().getDimension(R.dimen.dim30));
            imageOptions = UiBridge.instance.cellFactory().create(KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.dim1));
        }
    }

    private TabConfig config;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowView;
    private RecyclerView recyclerView;
    private ViewGroup container;
    private TabAdapter<T> adapter;
    private StateView stateHelper;
    private View rootView;
    private View bottomView;
    private BannerRecyclerView bannerView;
    private View titleLayout;
    private View actionView;
    private TextView moreText;


    public TabEntity(@NonNull Context context) {
        this(context, null);
    }

    public TabEntity(@NonNull Context context, int position) {
        this(context, null);
        initialPosition = position;
    }

    public TabEntity(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabEntity(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Inflates config.layoutId, finds the child views by id and builds the adapter. The layout
     * must contain canvas_list, header_layout and title1, because they are used without null
     * checks. The root is added to the parent and themed only on the main thread.
     */
    private TabEntity<T> bindConfig(TabConfig config) {
        ViewGroup parent = config.parentContainer;
        if (parent == null) {
            parent = this;
        }
        this.config = config;
        // 仅在主线程时直接挂到父布局上
        boolean threadChanged = !isMainThread();
        // attachToRoot is false, so the parent only supplies layout params; the root is added
        // separately below.
        rootView = LayoutInflater.from(context).inflate(config.layoutId, parent, false);
        if (!threadChanged) {
            parent.addView(rootView);
        }
        bannerView = rootView.findViewById(R.id.banner);
        container = rootView.findViewById(R.id.radio_container);
        titleLayout = rootView.findViewById(R.id.header_layout);
        bottomView = rootView.findViewById(R.id.bottom_view);
        arrowView = rootView.findViewById(R.id.mask_icon);
        titleView = rootView.findViewById(R.id.title1);
        subtitleView = rootView.findViewById(R.id.title2);
        actionView = rootView.findViewById(R.id.more);
        moreText = rootView.findViewById(R.id.more_text);
        recyclerView = rootView.findViewById(R.id.canvas_list);
        // Turned off together with the non-scrolling default layout manager, so the list does not
        // scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        titleLayout.setVisibility(config.showTitle ? VISIBLE : GONE);
        titleView.setText(config.title);
        highlightIconRes = config.highlightIconRes;
        normalIconRes = config.normalIconRes;
        stateHelper = new StateView(rootView, config.stateCallback);
        if (config.compact) {
            stateHelper.setCompactMode(true);
        }
        // Without a click listener, the header is neither made clickable nor given its
        // accessibility setup, and the subtitle text is never set.
        if (config.titleClickListener != null) {
            if (!config.showSubtitle) {
                titleLayout.setClickable(true);
                String name = config.title;
                AccessibilityUtil.setContentDescription(titleLayout, name);
                AccessibilityUtil.setupTextView(titleView);
                AccessibilityUtil.log("TabEntity", "[create] mTitleLayout " + name);
                titleLayout.setOnClickListener(config.titleClickListener);
            } else {
                subtitleView.setOnClickListener(config.titleClickListener);
                // 设置副标题
                subtitleView.setText(config.subtitle);
            }
        }
        RecyclerView.LayoutManager layoutManager = config.layoutManager;
        if (layoutManager == null) {
            // The default is a grid with spanCount columns that refuses vertical scrolling. A
            // layout manager passed to the builder is used as it is.
            layoutManager = new KwGridLayoutManager(getContext(), config.spanCount) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        }
        recyclerView.setLayoutManager(layoutManager);
        // The CenterCrop transform is added before the options configurer runs, so the configurer
        // sees options that already have it. The compact flag comes from expandable, not from
        // config.compact.
        adapter = new TabAdapter<T>()
                .setItemLayoutId(config.itemLayoutId)
                .setLayoutMode(config.layoutMode)
                .setImageLoadListener(config.imageOptions)
                .configureOptions(config.optionsConfigurer)
                .setRoundCorner(config.roundCorner)
                .setMaxItemCount(config.maxItemCount)
                .setTitle(config.title)
                .setCompact(config.expandable); // 跟随展开属性
        adapter.setItemClickListener(config.loadMoreListener); // 点击事件
        // The refresh listener receives the position parsed from the clicked view's tag.
        adapter.setItemClickListener2(config.refreshListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(config.itemDecoration);
        // The theme is deep when the config is compact or the skin is in deep mode. Off the main
        // thread this step is skipped, and reattachView applies the theme instead.
        if (!threadChanged) {
            updateTheme((config.compact || SkinManager.getInstance().isDeepMode()));
        }
        return this;
    }

    private boolean isMainThread() {
        // Compares thread ids, so the result is true only when the caller is the thread that owns
        // the main Looper.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * Removes the root from its current parent, adds it to the configured container or to this
     * view, and then applies the theme. It does nothing before bindConfig has run, and it must be
     * called on the main thread.
     */
    public void reattachView() {
        if (config == null) {
            return;
        }
        View root = rootView;
        if (root != null) {
            ViewGroup parent1 = (ViewGroup) root.getParent();
            if (parent1 != null) {
                parent1.removeView(root);
            }
            // 如果添加了parent，当前的parent优先级更高
            ViewGroup parent = config.parentContainer == null ? this : config.parentContainer;
            parent.addView(root);
        }
        updateTheme((config.compact || SkinManager.getInstance().isDeepMode()));
    }

    /**
     * Looks up the banner item at the position. Only an AdItem with a non-empty skipUrl opens
     * AdOpenActivity and sends a click log; any other item is only logged.
     */
    private void onAdClick(int position) {
        Object o = bannerView.getBannerAdapter().getItems().get(position);
        if (o instanceof AdItem) {
            AdItem item = (AdItem) o;
            if (StringUtils.isNotEmpty(item.skipUrl)) {
                // The activity is started from the application context, not an Activity, which
                // Android allows only with FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(KwApp.getInstance(), AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", item.skipUrl);
                KwApp.getInstance().startActivity(intent);
                String logUrl = AdUrlManagerUtils.buildAdLogUrl(item, 1);
                AdLogManager.sendLog(logUrl, "");
            } else {
                LogManager.info("TabEntity", " AdInfo skipUrl is null");
            }
        } else {
            LogManager.info("TabEntity", " unknown ad type ");
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void releaseState() {
        if (stateHelper != null) {
            stateHelper.hideContent();
        }
    }

    /**
     * Clears the shown content first. State 3 shows a server error and 2 shows the empty view,
     * both receiving hasData; any other value shows loading.
     */
    public void updateState(int state, boolean hasData) {
        if (stateHelper != null) {
            stateHelper.hideContent();
            if (state == 3) {
                stateHelper.showServerError(hasData);
            } else if (state == 2) {
                stateHelper.showEmpty(hasData);
            } else {
                stateHelper.showLoading();
            }
        }
    }

    /**
     * The layout must contain the banner view, since it is used without a check. Call this before
     * clearContext, because the stored context is passed to AdBannerCreator. Each call replaces
     * the click listener.
     */
    public void setAdItems(List<AdItem> items, AdType adType) {
        bannerView.setData(new AdBannerCreator(context, items, adType), items);
        bannerView.setItemClickListener(position -> {
            // 点击事件
            onAdClick(position);
        });
    }

    /**
     * Hides the state view, then appends the items to those the adapter already holds, with the
     * display still capped by maxItemCount.
     */
    public void setItems(List<T> items) {
        if (stateHelper != null) {
            stateHelper.hideContent();
        }
        if (adapter != null) {
            adapter.addItems(items);
        }
    }

    public void setBannerAutoPlay(boolean autoPlay) {
        if (bannerView != null) {
            bannerView.setAutoScrollEnabled(autoPlay);
        }
    }

    /**
     * Needs bindConfig to have run, since config and adapter are used without checks. In grid
     * mode, a deep theme gives the container normalIconRes and a normal theme gives it
     * highlightIconRes. A value of 0 falls back to list_content_bg_2 or list_content_bg_1; for
     * example, deep mode with normalIconRes 0 uses list_content_bg_2.
     */
    public void updateTheme(boolean isDeepMode) {
        if (config.useGridLayout) {
            int deepRes = normalIconRes == 0 ? R.drawable.list_content_bg_2 : normalIconRes;
            int normalRes = highlightIconRes != 0 ? highlightIconRes : R.drawable.list_content_bg_1;
            Drawable drawable = SkinManager.getInstance().getDrawable(isDeepMode ? deepRes : normalRes);
            ViewBatchUtils.setBackgroundDrawable(drawable, container);
            int color = SkinManager.getInstance().getColor(R.color.transparent);
            ViewBatchUtils.setBackgroundColor(color, actionView);
        } else {
            Drawable drawable = SkinManager.getInstance().getDrawable(isDeepMode ? R.drawable.vinyl_classify_more_deep : R.drawable.list_content_bg_1);
            ViewBatchUtils.setBackgroundDrawable(drawable, actionView);
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent), container);
        }
        if (config.showSubtitle) {
            Drawable subTitle = SkinManager.getInstance().getDrawable(isDeepMode ? R.drawable.deep_mode_radio_button : R.drawable.classic_mode_radio_button);
            ViewBatchUtils.setBackgroundDrawable(subTitle, subtitleView);
        }
        // The bottom view is optional in the layout, so it is checked for null before use.
        if (config.showIcon && bottomView != null) {
            Drawable drawable = SkinManager.getInstance().getDrawable(isDeepMode ? R.drawable.deep_mode_radio_button : R.drawable.un_expand_mode);
            ViewBatchUtils.setBackgroundDrawable(drawable, bottomView);
        }
        ViewBatchUtils.setImageResource(isDeepMode ? R.drawable.svg_icon_right_white : R.drawable.svg_icon_right_black, arrowView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.white : R.color.black), titleView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.white40 : R.color.black40), subtitleView, moreText);
        if (stateHelper != null) {
            stateHelper.applyTheme();
        }
        // Row selection follows deep mode. The adapter rebinds its rows only when this value
        // changes.
        adapter.setSelectable(isDeepMode);
    }

    /**
     * Clears only this field; the view's own getContext is unaffected. A later call to setAdItems
     * would pass null to the banner creator.
     */
    public void clearContext() {
        context = null;
    }
}
