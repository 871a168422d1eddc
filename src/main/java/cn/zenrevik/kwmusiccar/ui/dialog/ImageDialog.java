/*
 * Transparent popup that shows one remote image with rounded corners, a progress indicator and a
 * close button. Its size comes from two dimension resources, with the pair swapped between
 * portrait and landscape. loadImage starts a request through GlideCacheUtil and shows the progress
 * view until the request succeeds or fails. On dismiss it resets AdManager.pendingState and tells
 * each PopDialogObserver that the popup is gone.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;

import ads.AdManager;
import app.bitmap.ViewStyler;
import app.bus.MessageManager;
import app.holder.SlotHolder;
import app.image.GlideCacheUtil;
import app.imageloader.skin.CustomGlideUrl;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.RequestListener;
import app.imageloader.skin.RoundedCornersTransform;
import app.observer.PopDialogObserver;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;

public class ImageDialog extends BaseDialog
    implements View.OnClickListener {
  private ImageView coverView;
  private View progressView;

  public ImageDialog(Context c, int theme) {
    super(c, theme);
    initView();
  }

  private void initView() {
    Context context = getContext();
    // Inflated without a parent, so setContentView's explicit LayoutParams decide the size.
    View contentView = View.inflate(context, 2131427414, null);
    // Transparent window background, so only the inflated layout is visible.
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    int height = context.getResources().getDimensionPixelSize(2131101356);
    int width = context.getResources().getDimensionPixelSize(2131102068);
    // isPortrait(false, context) picks the order: portrait uses (width, height), landscape swaps
    // the two dimensions.
    setContentView(
        contentView,
        ScreenUtils.isPortrait(false, context)
            ? new ViewGroup.LayoutParams(width, height)
            : new ViewGroup.LayoutParams(height, width));
    coverView = findViewById(R.id.iv_dialog_pop_cover_image);
    progressView = findViewById(R.id.iv_dialog_pop_progress_bar);
    findViewById(R.id.iv_dialog_pop_close_button).setOnClickListener(this);
  }

  @Override
  public void dismiss() {
    // Runs BaseDialog's dismiss first, so the helper bookkeeping happens before the reset and the
    // notification.
    super.dismiss();
    // Sets the shared ad state to -1 on every dismiss, whatever closed the dialog.
    AdManager.pendingState = -1;
    // Each subscriber registered on popDialogSlot gets onPopDialogDismiss.
    MessageManager.getInstance()
        .subscribeMessage(
            SlotHolder.popDialogSlot,
            new MessageManager.TypedSubscriber<PopDialogObserver>() {
              @Override
              public void call() {
                ob.onPopDialogDismiss();
              }
            });
  }

  @Override
  public void onClick(View v) {
    // The close button is the only view given this listener.
    if (v.getId() == R.id.iv_dialog_pop_close_button) {
      dismiss();
      return;
    }
  }

  public void loadImage(String url) {
    // Quietly does nothing for a null url or a missing cover view.
    if (coverView == null || url == null) {
      return;
    }
    CustomGlideUrl request = ViewStyler.createRequest(url);
    // Built from createOptions(1) with ARGB_8888 decoding, then locked and given a corner radius
    // read from a dimension resource.
    KwRequestOptions opts =
        GlideCacheUtil.createOptions(1)
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
            .lock()
            .transform(
                new RoundedCornersTransform(
                    getContext().getResources().getDimensionPixelOffset(2131100689)));
    // Made visible before the request starts; the success callback and the failure callback both
    // hide it again.
    ViewStyler.showView(progressView);
    GlideCacheUtil.getContextManager(getContext())
        .load(request)
        .apply(opts)
        .listener(
            new RequestListener<Drawable>() {
              @Override
              public boolean onLoadFailed(
                  Exception err, Object model, ImageTarget<Drawable> target, boolean first) {
                ViewStyler.hideView(progressView);
                return false;
              }

              @Override
              public boolean onResourceReady(
                  Drawable res,
                  Object model,
                  ImageTarget<Drawable> target,
                  DataSource source,
                  boolean first) {
                ViewStyler.hideView(progressView);
                return false;
              }
            })
        .into(coverView);
  }
}
