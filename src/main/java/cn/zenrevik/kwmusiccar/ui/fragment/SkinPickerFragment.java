/*
 * Lets the user pick one of three skin modes (follow the system, light, or dark) on a screen with
 * three tiles, and applies the choice through SkinManager. Once the view exists, onViewCreated
 * calls initViews, which binds the tiles, works out a landscape zoom factor, builds one SkinOption
 * per tile and replays the current SkinManager.skinModeType. Clicks and updateLoginState then
 * recolour the labels and background from that same global mode value. Each tile's highlight is
 * driven by SkinOption.applySelected, and the fragment registers with SupportRegistry only while
 * its view is alive.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogManager;

import app.layout.ViewLifecycleListener;
import app.layout.SupportRegistry;

import app.player5.ServiceLocator;

import app.skin.SkinManager;

import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

import java.util.ArrayList;
import java.util.List;

public class SkinPickerFragment extends BaseKuwoFragment implements View.OnClickListener, ViewLifecycleListener {

    /**
     * Where the page was opened from; initViews replaces this with the "key_from" argument
     * whenever arguments exist, so a bundle without that key leaves it null.
     */
    private SearchFrom fromSource = SearchFrom.active;
    private TextView titleText;
    private View optionOneContainer;
    private View optionTwoContainer;
    private View optionThreeContainer;
    private ImageView optionOneImage;
    private ImageView optionTwoImage;
    private ImageView optionThreeImage;
    private TextView optionOneLabel;
    private TextView optionTwoLabel;
    private TextView optionThreeLabel;
    private ImageView optionOneIndicator;
    private ImageView optionTwoIndicator;
    private ImageView optionThreeIndicator;

    /**
     * Read from the album padding dimension in onViewCreated.
     */
    private int itemPadding;
    /**
     * One entry per tile, in the order follow, light, dark; updateSelection walks it to move the
     * highlight.
     */
    private List<SkinOption> options = new ArrayList<>();

    /**
     * The layout is chosen once, when the fragment is built, so turning the screen later does not
     * change the layout file used.
     */
    public SkinPickerFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_skin_change_port);
        } else {
            setRootLayoutRes(R.layout.fragment_skin_change);
        }
    }

    /**
     * Requires the inflated root view; it is called from onViewCreated before the fragment
     * registers with SupportRegistry.
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            fromSource = (SearchFrom) getArguments().getSerializable("key_from");
        }
        titleText = view.findViewById(R.id.title_text);
        titleText.setText("换肤");

        optionOneContainer = view.findViewById(R.id.view_one);
        optionTwoContainer = view.findViewById(R.id.view_two);
        optionThreeContainer = view.findViewById(R.id.view_three);
        optionOneImage = view.findViewById(R.id.iv_one);
        optionTwoImage = view.findViewById(R.id.iv_two);
        optionThreeImage = view.findViewById(R.id.iv_three);
        optionOneLabel = view.findViewById(R.id.tv_one);
        optionTwoLabel = view.findViewById(R.id.tv_two);
        optionThreeLabel = view.findViewById(R.id.tv_three);
        optionOneIndicator = view.findViewById(R.id.iv_light_one);
        optionTwoIndicator = view.findViewById(R.id.iv_light_two);
        optionThreeIndicator = view.findViewById(R.id.iv_light_three);

        // All four views of each tile (container, image, label, indicator) share one listener, so
        // a tap anywhere on a tile reaches onClick.
        ViewBatchUtils.setClickListener(this, optionOneContainer,
                optionTwoContainer,
                optionThreeContainer,
                optionOneImage,
                optionTwoImage,
                optionThreeImage,
                optionOneLabel,
                optionTwoLabel,
                optionThreeLabel,
                optionOneIndicator,
                optionTwoIndicator,
                optionThreeIndicator);

        boolean isPortraitMode = ScreenUtils.isPortraitMode();
        // The screen width is the fallback, because the container can still report 0 before it has
        // been laid out.
        ViewGroup container = getContainer();
        int containerWidth = ScreenInfo.getWidth();
        if (container != null && container.getWidth() != 0) {
            containerWidth = container.getWidth();
        }

        // Three equal tiles across the width, minus the page padding on both sides; for example
        // 1200 px wide with 60 px padding gives (1200 - 120) / 3 = 360 px per tile.
        float itemWith = (containerWidth - ResUtil.getDimension(KwApp.getInstance(), R.dimen.page_hor_padding_port) * 2.0F) / 3.0F;
        // The image sits inside the tile with side padding; with 20 px per side, 360 px becomes
        // 320 px, so the next line gives 360 / 320 = 1.125.
        float widthOfScaleImage = itemWith - ResUtil.getDimension(KwApp.getInstance(), R.dimen.skin_tile_side_padding) * 2.0F;
        // A zoom that makes the padded image fill the whole tile width; only landscape uses it, in
        // SkinOption.applySelected.
        float scaleX = SafeMathUtils.safeDivideFloat(itemWith, widthOfScaleImage);
        float scaleY = scaleX;
        // A ratio above 1.269 (tile padding too large for the tile) or a non-positive one (padding
        // wider than the tile) is replaced by a fixed pair, and only in that case do X and Y
        // differ.
        if (scaleX > 1.269F || scaleX <= 0.0F) {
            // 比例超出范围时使用固定缩放
            scaleX = 1.269F;
            scaleY = 1.275F;
        }
        LogManager.info("SkinPickerFragment", "SkinPickerFragment-scaleX:" + scaleX + " scaleY:" + scaleY + " parentContainerWidth:" + containerWidth);
        int followSelected, followNormal, lightSelected, lightNormal, darkSelected, darkNormal;
        // Each mode has a highlighted drawable and a normal drawable, with separate sets for
        // portrait and landscape.
        if (isPortraitMode) {
            followSelected = R.drawable.skin_follow_select_port;
            followNormal = R.drawable.skin_follow_port;
            lightSelected = R.drawable.skin_light_select_port;
            lightNormal = R.drawable.skin_light_port;
            darkSelected = R.drawable.skin_dark_select_port;
            darkNormal = R.drawable.skin_dark_port;
        } else {
            followSelected = R.drawable.skin_follow_select;
            followNormal = R.drawable.skin_follow;
            lightSelected = R.drawable.skin_light_select;
            lightNormal = R.drawable.skin_light;
            darkSelected = R.drawable.skin_dark_select;
            darkNormal = R.drawable.skin_dark;
        }
        SkinOption optionOne;
        SkinOption optionTwo;
        SkinOption optionThree;
        // Types follow SkinManager.skinModeType: -1 follows the system, 0 is light, 1 is dark. The
        // second tile on screen holds dark and the third holds light, so the tile numbers differ
        // from the type order.
        optionOne = new SkinOption(-1, optionOneImage, optionOneLabel, optionOneIndicator, new int[]{followSelected, followNormal}, scaleX, scaleY);
        optionThree = new SkinOption(0, optionThreeImage, optionThreeLabel, optionThreeIndicator, new int[]{lightSelected, lightNormal}, scaleX, scaleY);
        optionTwo = new SkinOption(1, optionTwoImage, optionTwoLabel, optionTwoIndicator, new int[]{darkSelected, darkNormal}, scaleX, scaleY);
        options.add(optionOne);
        options.add(optionThree);
        options.add(optionTwo);
        //自动打开当前皮肤
        applySkin(SkinManager.skinModeType);
    }

    /**
     * Highlights only the option whose type equals selectedType; a value that matches no option
     * leaves every tile in its normal state.
     */
    private void updateSelection(int selectedType) {
        for (SkinOption option : options) {
            option.applySelected(option.type == selectedType);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void applySkin(int skinModeType) {
        updateSelection(skinModeType);
        switch (skinModeType) {
            case -1: //跟随系统
                // In follow mode the colours come from the system's current night setting: night
                // gives the dark palette, otherwise the light one, and the tile in use gets its
                // own label colour.
                boolean isNightMode = SkinManager.isSystemNightMode();
                ViewBatchUtils.setTextColor(isNightMode ? SkinManager.getInstance().getColor(R.color.skin_normal_font) : SkinManager.getInstance().getColor(R.color.skin_light_font), optionTwoLabel, optionThreeLabel);
                ViewBatchUtils.setTextColor(isNightMode ? SkinManager.getInstance().getColor(R.color.skin_dark_font) : SkinManager.getInstance().getColor(R.color.iron_1), optionOneLabel);
                ViewBatchUtils.setBackgroundColor(isNightMode ? SkinManager.getInstance().getColor(R.color.skin_normal_bg) : SkinManager.getInstance().getColor(R.color.skin_dark_bg), getRootView());
                // Follow mode passes 2 to SkinManager rather than -1.
                SkinManager.getInstance().switchSkinMode(isNightMode, 2);
                break;
            case 0: //普通模式
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_light_font), optionOneLabel, optionTwoLabel);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.iron_1), optionThreeLabel);
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.skin_dark_bg), getRootView());
                SkinManager.getInstance().switchSkinMode(false, skinModeType);
                break;
            case 1: //深色模式
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_normal_font), optionOneLabel, optionThreeLabel);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_dark_font), optionTwoLabel);
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.skin_normal_bg), getRootView());
                SkinManager.getInstance().switchSkinMode(true, skinModeType);
                break;
            default:
                break;
        }
    }

    /**
     * Repaints with the same colour scheme as applySkin for the stored global mode, and also sets
     * the three indicator drawables; flag matters only in the default branch, which includes
     * follow mode (-1).
     */
    @Override
    public void updateLoginState(boolean flag) {
        super.updateLoginState(flag);
        switch (SkinManager.skinModeType) {
            case 0:
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_light_font), optionOneLabel, optionTwoLabel);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.iron_1), optionThreeLabel);
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.skin_dark_bg), getRootView());
                // In light mode all three indicators show the unselected info drawable; dark mode
                // shows the selected one on all three.
                ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.svg_un_select_info_32), optionOneIndicator);
                ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.svg_un_select_info_32), optionThreeIndicator);
                ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.svg_un_select_info_32), optionTwoIndicator);
                break;
            case 1: //皮肤不需要根据参数变化
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_normal_font), optionOneLabel, optionThreeLabel);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_dark_font), optionTwoLabel);
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.skin_normal_bg), getRootView());
                ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.svg_select_info_32), optionOneIndicator);
                ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.svg_select_info_32), optionThreeIndicator);
                ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.svg_select_info_32), optionTwoIndicator);
                break;
            default:
                // Here flag does the job that the system night setting does in applySkin's follow
                // branch: true picks the dark palette and false the light one.
                ViewBatchUtils.setTextColor(flag ? SkinManager.getInstance().getColor(R.color.skin_normal_font) : SkinManager.getInstance().getColor(R.color.skin_light_font), optionTwoLabel, optionThreeLabel);
                ViewBatchUtils.setTextColor(flag ? SkinManager.getInstance().getColor(R.color.skin_dark_font) : SkinManager.getInstance().getColor(R.color.iron_1), optionOneLabel);
                ViewBatchUtils.setBackgroundColor(flag ? SkinManager.getInstance().getColor(R.color.skin_normal_bg) : SkinManager.getInstance().getColor(R.color.skin_dark_bg), getRootView());
                ViewBatchUtils.setImageDrawable(flag ? SkinManager.getInstance().getDrawable(R.drawable.svg_select_info_32) : SkinManager.getInstance().getDrawable(R.drawable.svg_un_select_info_32), optionOneIndicator);
                ViewBatchUtils.setImageDrawable(flag ? SkinManager.getInstance().getDrawable(R.drawable.svg_select_info_32) : SkinManager.getInstance().getDrawable(R.drawable.svg_un_select_info_32), optionThreeIndicator);
                ViewBatchUtils.setImageDrawable(flag ? SkinManager.getInstance().getDrawable(R.drawable.svg_select_info_32) : SkinManager.getInstance().getDrawable(R.drawable.svg_un_select_info_32), optionTwoIndicator);
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Tiles map to types as follows: the first gives -1, the second 1 (dark) and the third 0
        // (light).
        switch (v.getId()) {
            case R.id.view_one:
            case R.id.iv_one:
            case R.id.tv_one:
            case R.id.iv_light_one:
                // Tapping the mode already in use does nothing; otherwise the task manager is told
                // of the change before applySkin switches the skin.
                if (SkinManager.skinModeType != -1) {
                    ServiceLocator.getTaskMgr().notifySkinChange();
                    applySkin(-1);
                }
                break;
            case R.id.view_two:
            case R.id.iv_two:
            case R.id.tv_two:
            case R.id.iv_light_two:
                if (SkinManager.skinModeType != 1) {
                    ServiceLocator.getTaskMgr().notifySkinChange();
                    applySkin(1);
                }
                break;
            case R.id.view_three:
            case R.id.iv_three:
            case R.id.tv_three:
            case R.id.iv_light_three:
                if (SkinManager.skinModeType != 0) {
                    ServiceLocator.getTaskMgr().notifySkinChange();
                    applySkin(0);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.info("SkinPickerFragment", " onDestroy ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Scheme parameters are parsed before initViews, which then reads "key_from" straight from
        // the arguments.
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        itemPadding = (int) getResources().getDimension(R.dimen.album_padding);
        initViews(view);
        SupportRegistry.register(this);
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    /**
     * Holds one tile's views and its two drawables, and switches the tile between its highlighted
     * and normal look.
     */
    private static class SkinOption {
        public int type;
        public ImageView image;
        public TextView label;
        public ImageView indicator;
        /**
         * Index 0 is the highlighted drawable and index 1 the normal one.
         */
        public int[] imageResIds;
        private final float scaleX;
        private final float scaleY;
        /**
         * Both values are read as pixel sizes from the text dimensions when the option is built.
         */
        private final int normalColor;
        private final int activeColor;

        public SkinOption(int type, ImageView image, TextView label, ImageView indicator, int[] imageResIds, float scaleX, float scaleY) {
            this.type = type;
            this.image = image;
            this.label = label;
            this.indicator = indicator;
            this.imageResIds = imageResIds;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.normalColor = ResUtil.getDimensionPixelSize(KwApp.getInstance(), R.dimen.text_normal);
            this.activeColor = ResUtil.getDimensionPixelSize(KwApp.getInstance(), R.dimen.text_active);
        }

        /**
         * Portrait only swaps the drawable. Landscape also scales the highlighted image by the
         * factor from initViews and sets the normal image back to 1, so switching options moves
         * the zoom from the old tile to the new one. ScreenUtils.isPortraitMode is checked on
         * every call.
         */
        public void applySelected(boolean isSelected) {
            if (isSelected) {
                indicator.setSelected(true);
                if (ScreenUtils.isPortraitMode()) {
                    image.setImageResource(imageResIds[0]);
                } else {
                    image.setScaleX(scaleX);
                    image.setScaleY(scaleY);
                    image.setImageResource(imageResIds[0]);
                }
            } else {
                indicator.setSelected(false);
                if (ScreenUtils.isPortraitMode()) {
                    image.setImageResource(imageResIds[1]);
                } else {
                    image.setScaleX(1f);
                    image.setScaleY(1f);
                    image.setImageResource(imageResIds[1]);
                }
            }
        }
    }
}
