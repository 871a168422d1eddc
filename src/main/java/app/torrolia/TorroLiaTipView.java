/*
 * Shows a product tip inside an existing layout. The constructor binds the icon, title, subtitle,
 * ok and close views. showTips fills the text from ProductInfo and applies a dark or light theme
 * before making the root visible, and clicks on ok or close go to the TipClickListener. The
 * compact flag picks the bottom-player backgrounds, and showing, hiding and theming all log and
 * return when there is no root view.
 */
package app.torrolia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.model2.ProductInfo;
import app.skin.SkinManager;

import cn.zenrevik.base.util.ViewBatchUtils;

/**
 * @descrip:跨客户端提示
 */
public class TorroLiaTipView implements TipView, View.OnClickListener {
    private final String TAG = "TorroLiaTipView";

    private View rootView;

    private ImageView icon;
    private TextView titleView;
    private TextView subtitleView;

    private ImageView closeView;

    private boolean darkMode = false;

    private boolean compact = false;

    private Context context;

    private ProductInfo info;

    private TipClickListener listener;

    /**
     * A null rootView returns before any field is set, leaving context, views and flags at their
     * defaults; later calls then find no root and only log.
     */
    public TorroLiaTipView(Context context, View rootView, boolean darkMode, boolean compact) {
        if (rootView == null) {
            return;
        }

        this.context = context;
        this.rootView = rootView;
        this.darkMode = darkMode;
        this.compact = compact;
        bindViews(rootView);
    }

    private void bindViews(@NonNull View rootView) {
        icon = rootView.findViewById(R.id.cross_client_tip_icon);
        titleView = rootView.findViewById(R.id.cross_client_tip_title);
        subtitleView = rootView.findViewById(R.id.cross_client_tip_subtitle);
        // Selected state is what lets a marquee-ellipsized TextView scroll, if the layout asks for
        // it.
        subtitleView.setSelected(true);

        TextView okView = rootView.findViewById(R.id.cross_client_tip_ok);
        okView.setOnClickListener(this);

        closeView = rootView.findViewById(R.id.cross_client_tip_close);
        closeView.setOnClickListener(this);

        // The root is also a click target, but onClick has no case for its id, so root clicks
        // reach the listener only if that id matches ok or close.
        rootView.setOnClickListener(this);
    }

    private void applyDarkTheme() {
        View mView = getRootView();
        ProductInfo mInfo = getInfo();
        // Both the root and the last shown info are needed, because the icon URL comes from info;
        // before the first showTips nothing is applied.
        if (mView == null || mInfo == null) {
            LogManager.info(TAG, "updateDarkMode mView or info is null !");
            return;
        }

        // compact picks the bottom-player variant of the gray background.
        ViewBatchUtils.setBackgroundResource(compact ? R.drawable.d_shape_bottom_player_cross_client_tip_gray_bg : R.drawable.d_shape_cross_client_tip_gray_bg,
                mView);

        Context context = getContext();
        if (context != null) {
            // Dark mode loads the icon URL and light mode loads the picture URL into the same
            // ImageView; the load is skipped when no context was given.
            GlideCacheUtil.getContextManager(context).load(mInfo.getIconUrl())
                    .into(icon);
        }

        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.cross_client_text_title), titleView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.cross_client_text_detail), subtitleView);

        ViewBatchUtils.setImageResource(R.drawable.d2_skin_icon_cross_client_tip_close, closeView);
    }

    private void applyLightTheme() {
        View mView = getRootView();
        ProductInfo mInfo = getInfo();
        if (mView == null || mInfo == null) {
            LogManager.info(TAG, "updateDarkMode mView or info is null !");
            return;
        }

        ViewBatchUtils.setBackgroundResource(compact ? R.drawable.d_shape_bottom_player_cross_client_tip_bg : R.drawable.d_shape_cross_client_tip_bg,
                mView);

        Context context = getContext();
        if (context != null) {
            GlideCacheUtil.getContextManager(context)
                    .load(mInfo.getPicUrl())
                    .into(icon);
        }

        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_white), titleView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.cross_client_text_detail_white), subtitleView);

        ViewBatchUtils.setImageResource(R.drawable.d2_skin_icon_cross_client_tip_close_white, closeView);
    }

    private void refreshTheme() {
        // Called by both setDarkMode and showTips, so every show reapplies the current theme even
        // when the mode did not change.
        if (darkMode) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
    }

    @Override
    public void setDarkMode(boolean isDarkMode) {
        // The same mode returns early, so nothing is redrawn.
        if (darkMode == isDarkMode){
            return;
        }

        darkMode = isDarkMode;
        refreshTheme();
    }

    @Override
    public void hideTips() {
        View mView = getRootView();
        if (mView == null) {
            LogManager.info(TAG, "hideTips failed !");
            return;
        }

        mView.setVisibility(View.GONE);
        LogManager.info(TAG, "hideTips success !");
    }

    @Override
    public void showTips(ProductInfo info) {
        // info is stored before the root check, and it must be non-null because its name and
        // summary are read directly.
        this.info = info;
        View mView = getRootView();
        if (mView == null) {
            LogManager.info(TAG, "showTips failed !");
            return;
        }

        ViewBatchUtils.setTextCharSequence(info.getName(), titleView);
        ViewBatchUtils.setTextCharSequence(info.getSummary(), subtitleView);
        // The text is set first and the theme, which needs info for the icon, afterwards; only
        // then is the view made visible.
        refreshTheme();

        mView.setVisibility(View.VISIBLE);
        LogManager.info(TAG, "showTips success !");
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        TipClickListener listener = getListener();
        if (listener == null) {
            LogManager.info(TAG, "onClick listener is null!");
            return;
        }

        // Sends 2 for close and 1 for ok; any other id falls through without a call.
        switch (v.getId()) {
            case R.id.cross_client_tip_close:  // 关闭
                listener.onTipClick(this, 2);
                break;
            case R.id.cross_client_tip_ok: // 开通
                listener.onTipClick(this, 1);
                break;
        }
    }

    @Override
    public void setListener(TipClickListener listener) {
        this.listener = listener;
    }

    /**
     * These protected accessors return the fields as set, which are null when the constructor got
     * no root view.
     */
    protected Context getContext() {
        return this.context;
    }

    protected TipClickListener getListener() {
        return this.listener;
    }

    protected ProductInfo getInfo() {
        return this.info;
    }

    protected View getRootView(){
        return this.rootView;
    }
}
