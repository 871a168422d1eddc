/*
 * Shows a single promotional image in a rounded-corner dialog. A loading overlay appears while the
 * image request runs, and a close icon dismisses the dialog. The constructor inflates and sizes
 * the layout at once, so the views exist before loadAdImage is called. The request's listener
 * hides the overlay whether loading succeeds or fails. Each call to loadAdImage starts a new
 * request into the same ImageView.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.bitmap.ViewStyler;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwGlideUrl;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestListener;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.KwTarget;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.kwmusiccar.R;

import com.bumptech.glide.load.DataSource;

/**
 * 腾讯广告宣传Dialog
 */
public class BelreTorPropagationDialog extends Dialog implements View.OnClickListener {
    /**
     * Overlay that is visible only while an image request is in progress: loadAdImage shows it and
     * either listener callback hides it.
     */
    private View loadingLayout;
    private ImageView adImage;

    public BelreTorPropagationDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        View contentView = View.inflate(context, R.layout.dialog_tencent_ad_propagation, null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The two sizes are read as a landscape box (width x720, height y460); the portrait branch
        // below swaps them so the dialog keeps the same shape turned on its side.
        int w = context.getResources().getDimensionPixelSize(R.dimen.x720);
        int h = context.getResources().getDimensionPixelSize(R.dimen.y460);
        if (ExDeviceUtils.isPortraitMode(false, context)) {
            //竖屏
            setContentView(contentView, new ViewGroup.LayoutParams(h, w));
        } else {
            setContentView(contentView, new ViewGroup.LayoutParams(w, h));
        }
        // These lookups only work after setContentView has attached the inflated layout, which is
        // why they follow it.
        adImage = findViewById(R.id.iv_ad_propagation);
        loadingLayout = findViewById(R.id.layout_loading);
        findViewById(R.id.iv_ad_propagation_close).setOnClickListener(this);
    }

    public void loadAdImage(String imgUrl) {
        // With a null URL or a missing image view nothing is requested and the overlay is left as
        // it was.
        if (adImage != null && imgUrl != null) {
            KwRequestOptions options = GlideUtils.getOptionsForSize(1);
            options.format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
            options.placeholder(R.drawable.lyric_cover_loading);
            options.error(R.drawable.lyric_cover_loading);
            // The corner radius comes from the x12 dimension, applied as a transform on the
            // decoded image.
            options.transform(new RoundedCorners(getContext().getResources().getDimensionPixelOffset(R.dimen.x12)));
            KwRequestBuilder requestBuilder = GlideUtils.getRequestManager(getContext()).load(imgUrl);
            requestBuilder.applyOptions(options);
            requestBuilder.setListener(new KwRequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(Exception e, Object model, KwTarget<Drawable> target, boolean isFirstResource) {
                    ViewStyler.hideView(loadingLayout);
                    // Returning false follows Glide's listener convention of not consuming the
                    // event, so the error drawable set above still reaches the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, KwTarget<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ViewStyler.hideView(loadingLayout);
                    // Same as the failure path: the overlay goes away, and false leaves placing
                    // the image to the request.
                    return false;
                }
            });
            requestBuilder.intoView(adImage);
            // The overlay is shown once the request has been handed to the image view.
            ViewStyler.showView(loadingLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view that initViews gives this listener, so this check
        // dismisses the dialog on that tap.
        if (v.getId() == R.id.iv_ad_propagation_close) {
            dismiss();
        }
    }

}
