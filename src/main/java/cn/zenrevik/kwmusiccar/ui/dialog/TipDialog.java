/*
 * Builds a tip dialog with a fixed title string, a message area, a cover image loaded from an app
 * mipmap, and cancel and confirm controls that both dismiss it. onCreate inflates the layout,
 * finds the views, loads the image through the Glide-based request builder and wires clicks to
 * this class's onClick. It then calls onStatusRefresh to colour the content for the current deep
 * or light mode. onStatusRefresh reads views found in onCreate, so it relies on onCreate having
 * run. The dismiss and show callbacks are registered but have empty bodies.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.image.GlideCacheUtil;
import app.imageloader.skin.ImageRequestBuilder;
import app.skin.SkinManager;

public class TipDialog extends BaseDialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener {
    /**
     * Used to pick the image loader's context; onCreate falls back to the application instance
     * when this is null.
     */
    private Context context;
    // title text
    private TextView mTitle;
    // message text
    private TextView mMessage;
    // confirm text view
    private TextView mConfirmView;
    // cancel button
    private ImageView mCancelBtn;
    // dismiss view
    private View mDismissView;
    // cover image
    private ImageView iv_pic;
    // rl content
    private RelativeLayout rl_content;
    // bottom view
    private View viewBottom;

    /**
     * Uses the Confirm style as the dialog theme.
     */
    public TipDialog(@NonNull Context context) {
        this(context, R.style.Confirm);
    }

    public TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The back key can cancel the dialog. Outside touches are blocked here, but onCreate
        // enables them again.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    /**
     * Both branches set the same four things: the content container background, the message text
     * colour, and the confirm view's text colour and background. The two modes therefore differ
     * only in which resources they use.
     */
    @Override
    public void onStatusRefresh() {
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dialog_bg),
                    rl_content);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.tip_dialog_light_ashy),
                    mMessage);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034230),
                    mConfirmView);
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dialog_btn_bg_theme),
                    mConfirmView);
        } else {
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dialog_bg_light),
                    rl_content);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.tip_dialog_black),
                    mMessage);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dark_background_three),
                    mConfirmView);
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dialog_btn_bg_theme_light),
                    mConfirmView);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm and cancel both only dismiss; no result is passed to any caller.
        switch (v.getId()) {
            case R.id.bt_confirm:
            case R.id.iv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        // Default image options with compression quality set to 100.
        KwRequestOptions options = GlideCacheUtil.getDefaultOptions().setCompressQuality(100).disableListener();
        ImageRequestBuilder imageRequestBuilder = GlideCacheUtil.getContextManager(
                context == null ? KwApp.getInstance() : context);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // content message
        mMessage = (TextView) findViewById(R.id.tv_message);
        // confirm button
        mConfirmView = (TextView) findViewById(2131230876);
        // cancel button
        mCancelBtn = (ImageView) findViewById(R.id.iv_cancel);
        // dismiss
        mDismissView = findViewById(R.id.bt_confirm);
        // title
        mTitle = (TextView) findViewById(R.id.dialog_title);
        // cover image
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        imageRequestBuilder.loadResId(R.mipmap.bg_dilog_kw_vip).apply(options).into(iv_pic);
        // Clicks are attached to the cancel button and the bt_confirm view, not to the styled
        // confirm text view; both end in onClick's dismiss.
        ViewBatchUtils.setClickListener(TipDialog.this, mCancelBtn, mDismissView);
        // The title is always this one string resource, whatever the caller wants.
        ViewBatchUtils.setTextResource(R.string.networkanalysisgreatimprovement, mTitle);
        setOnDismissListener(this);
        setOnShowListener(this);
        // Overrides the constructor's setting, so once the dialog is created an outside touch
        // dismisses it.
        setCanceledOnTouchOutside(true);
        viewBottom = findViewById(R.id.dialog_bottom);
        // Colours are applied only after every view is found, because onStatusRefresh reads them.
        onStatusRefresh();
    }

}
