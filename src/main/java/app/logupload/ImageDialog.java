/*
 * Shows one image from a URL in a dialog with a close button. The URL is fixed at construction,
 * and onCreate loads it through Glide at a preview size taken from dimension resources. The close
 * button dismisses and then notifies an optional listener. show() also clears the window's decor
 * padding.
 */
package app.logupload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;

import app.image.GlideCacheUtil;

/**
 * 图片预览Dialog
 */

public class ImageDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener{


    private ImageView closeButton;

    private ImageView imageView;

    private String url;

    private Context context;

    private View.OnClickListener closeListener;


    public ImageDialog(@NonNull Context context, String url) {
        this(context, R.style.AlertDialogStyle);
        // A null URL is stored as an empty string; the themeResId constructor alone leaves url
        // null.
        this.url = url == null ? "" : url;
    }

    public ImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private boolean isActivityAlive() {
        return context != null && context instanceof Activity && !((Activity) context).isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_preview);
        closeButton = (ImageView) findViewById(R.id.imageview_close_bar);
        imageView = (ImageView) findViewById(R.id.imageview_img);
        // Loads through KwApp's instance rather than the dialog context, scales to the preview
        // dimensions, and shows the default album drawable both while loading and on error.
        GlideCacheUtil.getContextManager(KwApp.getInstance())
                .load(url)
                .apply(GlideCacheUtil.getDefaultOptions()
                    .overrideSize(context.getResources().getDimensionPixelSize(R.dimen.image_preview_width), context.getResources().getDimensionPixelSize(R.dimen.image_preview_height))
                    .placeholder(R.drawable.common_default_album)
                    .error(R.drawable.common_default_album))
                .into(imageView);
        setOnDismissListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dismisses first, then passes the tapped view to closeListener if one was set.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick(view);
                }
            }
        });
        setOnShowListener(this);
    }

    @Override
    public void show() {
        super.show();
        applyWindowLayout();
    }

    /**
     * Returns false and leaves the window untouched when the context is not an Activity or the
     * Activity is finishing.
     */
    private boolean applyWindowLayout() {
        if (!isActivityAlive()) {
            return false;
        }
        super.show();
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Zeroing the decor view padding removes the inset that the window background would
        // otherwise put around the content.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setAttributes(lp);
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Drops the image view reference once the dialog is gone.
        imageView = null;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }
}
