/*
 * Drives a pay bar inside a given view. The constructor finds the container, the icon and two text
 * views, builds rounded-corner image options and applies the current skin. refreshBar looks up bar
 * info for the stored vipId and falls back to string resources when none is found. It shows the
 * bar only when the front text contains the placeholder N, which it replaces with the given
 * period, and it wires a click that opens a web page. applyTheme swaps colors and the background
 * between deep and normal mode, and hide collapses the container.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

import app.model2.PaySwitchPayBarInfo;
import app.playback3.PaySwitchUtil;
import app.log.LogManager;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;

public class PayVipBar {

    private final TextView frontText;
    private final TextView titleText;
    private final ImageView icon;
    private final KwRequestOptions requestOptions;
    private PaySwitchPayBarInfo payInfo;
    private String vipId;
    private View container;

    /**
     * requestOptions is built once here and reused for every icon load in refreshBar. applyTheme
     * runs last because it reads resources from container, so the views must be looked up first.
     */
    public PayVipBar(View view, String vipId) {

        int cornerRadius = KwApp.getInstance().getResources().getDimensionPixelOffset(2131100507);
        requestOptions = GlideCacheUtil.getDefaultOptions().copy().transform(
                new CornerTransform(KwApp.getInstance(), cornerRadius)).build();
        container = view.findViewById(2131231310);
        icon = view.findViewById(2131231265);
        titleText = view.findViewById(2131231893);
        frontText = view.findViewById(2131231936);
        this.vipId = vipId;
        applyTheme(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Acts only while the main activity exists. A non-empty jump URL opens that web page;
     * otherwise a fixed VIP content page is opened for result with request code 0.
     */
    private static void openVipContent(String jumpUrl, View button) {
        MainActivity activity = MainActivity.getMainActivity();
        if (activity != null) {
            if (StringUtils.isNotEmpty(jumpUrl)) {
                JumpUtils.jumpToWebUrl(jumpUrl);
            } else {
                JumpUtils.jumpToWebForResult(activity, "vipcontent_vipsong_minibar", 0);
            }
        }
    }

    /**
     * Returns at once when the share provider disables the pay bar, leaving the bar as it was.
     * period replaces every N in the front text, e.g. "N/N" with period 3 becomes "3/3".
     */
    public void refreshBar(int period) {
        if (!UiBridge.impl.getShareProvider().isPayBarEnabled()) {
            return;
        }
        // payInfo is overwritten on each refresh, so a null lookup falls back to the string
        // resources and the empty key and URL below.
        payInfo = PaySwitchUtil.getInstance().findByKey(vipId);
        String front = KwApp.getInstance().getString(2131755145);
        String title = KwApp.getInstance().getString(2131755152);
        // An empty key selects the bundled icon resource, and an empty jumpUrl selects the fixed
        // VIP page in openVipContent.
        String key = "";
        String jumpUrl = "";
        if (payInfo != null) {
            front = payInfo.getFrontText();
            title = payInfo.getBackendText();
            key = payInfo.getIcon();
            jumpUrl = payInfo.getJumpUrl();
        } else {
            LogManager.info("PayVipCountUtils", " paySwitchPayBarInfo is null");
        }

        // The bar is made visible only when the front text is non-empty and contains N. Otherwise
        // the text is only logged and the container keeps its previous visibility.
        if (StringUtils.isNotEmpty(front) && front.contains("N")) {
            ViewBatchUtils.setVisibility(View.VISIBLE, container);
            if (icon != null) {
                if (StringUtils.isNotEmpty(key)) {
                    GlideCacheUtil.getContextManager(KwApp.getInstance()).loadUrl(key).apply(requestOptions).into(icon);
                } else {
                    GlideCacheUtil.getContextManager(KwApp.getInstance()).loadResource(2131166238).apply(requestOptions).into(icon);
                }
            }
            ViewBatchUtils.setTextCharSequence(front.replace("N", String.valueOf(period)), frontText);
            ViewBatchUtils.setTextCharSequence(title, titleText);
            // The copy is needed because the lambda can capture only effectively final locals, and
            // jumpUrl is reassigned above.
            String finalJumpUrl = jumpUrl;
            ViewBatchUtils.setClickListener(v -> openVipContent(finalJumpUrl, v), container);
        } else {
            LogManager.info("PayVipCountUtils", " frontText is error  frontText:" + front);
        }

    }

    /**
     * The constructor calls this with the skin's deep-mode flag. Both branches set the same two
     * text colors and the container background, using different resources.
     */
    public void applyTheme(boolean deep) {
        if (deep) {
            ViewBatchUtils.setTextColor(container.getResources().getColor(2131034233), frontText, titleText);
            ViewBatchUtils.setBackgroundDrawable(container.getResources().getDrawable(2131165946), container);
        } else {
            ViewBatchUtils.setTextColor(container.getResources().getColor(2131034234), frontText, titleText);
            ViewBatchUtils.setBackgroundDrawable(container.getResources().getDrawable(2131165945), container);
        }
    }

    /**
     * Only the container is hidden. A later refreshBar that passes its checks makes it visible
     * again.
     */
    public void hide() {
        ViewBatchUtils.setVisibility(View.GONE, container);
    }
}
