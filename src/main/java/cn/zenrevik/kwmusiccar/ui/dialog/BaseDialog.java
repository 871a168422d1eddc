/*
 * Base dialog that reports its lifecycle steps to UiBridge.impl and routes cancel and dismiss
 * through FixMainActivityDialogShowHelper. While attached to a window it listens on
 * SlotHolder.repeatSlot. A setRepeat message then refreshes the subclass through onStatusRefresh
 * and passes the flag on to the bridge. show asks the helper first and does nothing if it refuses.
 * Subclasses override onStatusRefresh and onShown as hooks.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.base.task.RepeatListener;
import app.bus.MessageManager;
import app.holder.SlotHolder;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.util.DeeplinkUtils;

public class BaseDialog extends Dialog {
  /**
   * Held in a field so that the same instance is registered on attach and removed on detach.
   */
  private RepeatListener callback =
      new RepeatListener() {
        @Override
        public void setRepeat(boolean isDeepMode) {
          onStatusRefresh();
          UiBridge.impl.onDialogToggled(BaseDialog.this, isDeepMode);
        }

        @Override
        public void onRepeatChanged() {}
      };

  public BaseDialog(@NonNull Context context) {
    super(context);
    setupTracking();
  }

  @Override
  public void cancel() {
    super.cancel();
    FixMainActivityDialogShowHelper.cancelDialog(getContext(), this);
  }

  @Override
  public void dismiss() {
    super.dismiss();
    FixMainActivityDialogShowHelper.dismissDialog(getContext(), this);
  }

  public void onStatusRefresh() {}

  public Activity getActivity() {
    Context ctx = getContext();
    // Returns null whenever the dialog's context is not an Activity instance, so callers must
    // check.
    return ctx instanceof Activity ? (Activity) ctx : null;
  }

  public boolean openKuwoUrl(String link) {
    if (link == null || !link.startsWith("kuwo://")) {
      return false;
    }
    // The dialog is dismissed before the link is dispatched.
    dismiss();
    DeeplinkUtils.dispatchScheme(Uri.parse(link));
    return true;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    UiBridge.impl.onDialogCreated(this);
    MessageManager.getInstance().addMessageListener(SlotHolder.repeatSlot, callback);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    UiBridge.impl.onDialogShown(this);
    MessageManager.getInstance()
        .removeMessageListener(SlotHolder.repeatSlot, callback);
  }

  @Override
  public void show() {
    Context host = getContext();
    // When the helper refuses, neither the bridge calls nor onShown run.
    if (!FixMainActivityDialogShowHelper.canDialogShow(host, this)) {
      return;
    }
    AppShell facade = UiBridge.impl;
    // The bridge is called once before and once after super.show, and only then does the onShown
    // hook run.
    facade.onDialogDismissed(this);
    super.show();
    facade.onDialogHidden(this);
    onShown();
  }

  protected void onShown() {}

  public BaseDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    setupTracking();
  }

  private void setupTracking() {
    // Both constructors call this, so the bridge is told of every instance.
    UiBridge.impl.onDialogCancelled(this);
  }
}
