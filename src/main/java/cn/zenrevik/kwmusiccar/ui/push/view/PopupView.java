/*
 * A push-notification popup that inflates its layout in the constructor, binds its child views,
 * applies colours, and then lets a caller fill in the title, detail, icon, bottom bar and button
 * texts. Clicks, window attach and detach, and close all go out through a single
 * PopupViewListener. The layout is picked from a static map by template type, which every
 * constructor sets to "web_app", so bindViews and applyStyle run during construction and every
 * setter relies on the views they bound. The back key dismisses the popup through the
 * PushPopupManager singleton.
 */
package cn.zenrevik.kwmusiccar.ui.push.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.image.ImageLoader;
import cn.zenrevik.kwmusiccar.push.PopupViewListener;
import cn.zenrevik.kwmusiccar.push.PushResources;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.ui.popup.PushPopupManager;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class PopupView extends FrameLayout {
    /**
     * Maps a template type to the layout resource that is inflated. It holds only the "web_app"
     * key, which the constructors use.
     */
    private static ArrayMap<String, Integer> layoutResIds = new ArrayMap<String, Integer>() {
        {
            put("web_app", R.layout.push_notification_layout);
        }
    };

    private final String logTag =  "mqtt_" + PopupView.class.getSimpleName();

    private ImageView webAppIconView;
    private View bottomBarView;

    private ImageView bottomBarLogoView;

    private TextView bottomBarNameView;
    private TextView detailView;
    private Button negativeBtn;
    private Button postiveBtn;
    /**
     * Set by the caller. Every callback checks it for null, so events that arrive before a
     * listener is set are dropped.
     */
    private PopupViewListener listener;

    /**
     * Must be assigned before inflateLayout, because that method uses it as the map key and to
     * decide whether to bind views.
     */
    private String templateType;
    private LinearLayout postiveLayout;
    private LinearLayout negativeLayout;
    private TextView cancelTextView;
    TextView titleView;
    private LinearLayout clickLayout;
    private ImageView clickIconView;
    private TextView clickTextView;
    private DelayCloseView delayCloseView;

    public PopupView(Context context) {
        super(context);
        Integer.valueOf(R.layout.push_notification_layout);
        this.templateType = "web_app";
        inflateLayout(getContext());
    }

    public PopupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Integer.valueOf(R.layout.push_notification_layout);
        this.templateType = "web_app";
        inflateLayout(getContext());
    }

    public PopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Integer.valueOf(R.layout.push_notification_layout);
        this.templateType = "web_app";
        inflateLayout(getContext());
    }

    /**
     * Replaces the layout used for "web_app". Inflation happens in the constructor, so only popups
     * created after this call use it. The new layout must contain every id that bindViews looks
     * up, or findViewById returns null and the setOnClickListener calls throw.
     */
    public static void setLayoutResId(int resId) {
        PopupView.layoutResIds.put("web_app", resId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Dismisses only on key release, so one back press dismisses once. The event still goes to
        // super, so normal key handling continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            PushPopupManager.getInstance().dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onDetachedFromWindow();
        }
    }

    /**
     * Runs as the last step of bindViews, because it needs clickIconView, clickLayout,
     * clickTextView and delayCloseView already found.
     */
    private void applyStyle() {
        //点击查看栏.
        PushResources.setBackground((View) clickIconView, R.drawable.tai_pop_status_bar_tip_click);
        PushResources.setBackground(((View) clickLayout), R.drawable.tai_pop_status_bar_bg_normal);
        PushResources.setImage(clickIconView, R.drawable.tai_pop_status_bar_tip_click_image);
        // Passes the click-tip colour and white to the close ring's drawable.
        delayCloseView.setProgressSize(PushResources.getColor(R.color.push_maphome_tip_click_color), PushResources.getColor(R.color.white));
        PushResources.setTextColor(clickTextView, R.color.push_maphome_tip_click_color);;


        PushResources.setTextColor(titleView, R.color.push_notify_text_color);
        PushResources.setTextColor(detailView, R.color.push_notify_address_text_color);
    }

    public void onClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * A null id leaves the logo that is already shown.
     */
    public void setBottomBarLogo(Integer resId) {
        if (resId != null) {
            bottomBarLogoView.setImageResource(resId.intValue());
        }
    }

    public void setBottomBarLogoName(String name) {
        bottomBarNameView.setText(name);
    }

    /**
     * Only null or non-null matters here: null hides the bar, and any string, even an empty one,
     * shows it. The string itself is never displayed.
     */
    public void setBottomBarVisibility(String bottomBar) {
        if (bottomBar == null) {
            bottomBarView.setVisibility(View.GONE);
        } else {
            bottomBarView.setVisibility(View.VISIBLE);
        }
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
    }

    /**
     * Visibility is controlled separately from the text, so a caller passes the same value to
     * setDetail and here.
     */
    public void setDetailVisibility(String detail) {
        if (detail == null) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Under "web_app" a null title hides the whole cancel area. Otherwise the area is shown and
     * the title goes into cancelTextView, undoing the initial hiding in bindViews.
     */
    public void setNegativeBtnTitle(String title) {
        if (title == null) {
            if ("web_app".equals(templateType)) {
                this.negativeLayout.setVisibility(View.GONE);
            } else {
                this.negativeBtn.setVisibility(View.GONE);
            }
        } else {
            if ("web_app".equals(templateType)) {
                this.negativeLayout.setVisibility(View.VISIBLE);
                this.cancelTextView.setText(title);
            } else {
                this.negativeBtn.setVisibility(View.VISIBLE);
                this.negativeBtn.setText(title);
            }
        }
    }

    public void setPopupViewListener(PopupViewListener listener) {
        this.listener = listener;
    }

    /**
     * Under "web_app" the title goes into clickTextView, the label inside postiveLayout, and a
     * null title hides that layout.
     */
    public void setPostiveBtnTitle(String title) {
        if (title == null) {
            if ("web_app".equals(templateType)) {
                this.postiveLayout.setVisibility(View.GONE);
            } else {
                this.postiveBtn.setVisibility(View.GONE);
            }
        } else {
            if ("web_app".equals(templateType)) {
                this.postiveLayout.setVisibility(View.VISIBLE);
                this.clickTextView.setText(title);
            } else {
                this.postiveBtn.setVisibility(View.VISIBLE);
                this.postiveBtn.setText(title);
            }
        }
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setWebAppIcon(String url) {
        loadWebAppIcon(url, webAppIconView);
    }

    private void inflateLayout(Context context) {
        // The map value is unboxed as the layout id, so a template type with no entry would throw
        // a NullPointerException here.
        LayoutInflater.from(context).inflate(layoutResIds.get(templateType), this);
        if ("web_app".equals(templateType)) {
            bindViews();
        }
    }

    /**
     * Both the notification body (clickLayout) and the confirm area (postiveLayout) call
     * onPositiveClick(true), so the listener cannot tell which of the two was tapped.
     */
    private void bindViews() {
        clickLayout = (LinearLayout) findViewById(R.id.tai_sub_notification_layout);
        clickLayout.setOnClickListener(new OnClickListener() { // 点击通知栏
            @Override
            public void onClick(View v) {
                Logger2.log(logTag, "ui 2.0 click positive btn");
                if (listener != null) {
                    listener.onPositiveClick(true);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.tai_notification_title);
        detailView = (TextView) findViewById(R.id.address);
        webAppIconView = (ImageView) findViewById(R.id.tai_app_icon);
        bottomBarView = findViewById(R.id.tai_notification_bottom_bar);
        bottomBarLogoView = (ImageView) findViewById(R.id.tai_notification_bottom_bar_logo);
        bottomBarNameView = (TextView) findViewById(R.id.tai_notification_bottom_bar_name);
        postiveLayout = (LinearLayout) findViewById(R.id.tai_notification_click_layout);
        postiveLayout.setOnClickListener(new OnClickListener() { // 点击确定。查看
            @Override
            public void onClick(View v) {
                Logger2.log(logTag, "ui 2.0 click positive btn");
                if (listener != null) {
                    listener.onPositiveClick(true);
                }
            }
        });
        negativeLayout = (LinearLayout) findViewById(R.id.tai_notification_cancel_layout);
        negativeLayout.setOnClickListener(new OnClickListener() { // 点击取消
            @Override
            public void onClick(View v) {
                Logger2.log(logTag, "ui 2.0 click negative btn");
                if (listener != null) {
                    listener.onNegativeClick(true);
                }
            }
        });

        clickIconView = (ImageView) findViewById(R.id.tai_notification_click_iv);
        final ImageView cancelView = (ImageView) findViewById(R.id.tai_notification_cancel_iv);
        clickTextView = (TextView) findViewById(R.id.tai_notification_click_tv);
        cancelTextView = (TextView) findViewById(R.id.tai_notification_cancel_tv);

        // 隐藏取消按钮
        negativeLayout.setVisibility(View.GONE);

        // Found before applyStyle, which recolours it.
        delayCloseView = (DelayCloseView) findViewById(R.id.tai_notification_delay_close_view);
        applyStyle();
    }

    //加载统一样式渲染后的wepApp icon
    public void loadWebAppIcon(String url, ImageView webAppIconView) {
        // The placeholder is set right away so a previous icon never shows while loading. The same
        // drawable is also passed to the loader as its fallback image.
        webAppIconView.setImageResource(R.drawable.pop_common_status_bar_header);
        ImageLoader.getInstance().load(AppContext.getContext(), webAppIconView, url, R.drawable.pop_common_status_bar_header);
    }


}
