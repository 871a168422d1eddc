package cn.zenrevik.kwmusiccar.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.QualityAdapter;
import app.adapter.ContextListAdapter;
import app.adapter.QualityItem;
import app.adapter.QualityListAdapter2;
import app.adapter.TextItemAdapter;
import model2.AdItem;
import ad.log.AdLogManager;
import ads.AdManager;
import adurl.AdUrlManagerUtils;
import app.cgi.VipFeatureCheckRequest;
import cloudlog.CloudLogger;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.PlayCacheStrategy;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.UiHelper;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.RecyclerViewWrapper;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.ixrovik.view.SeekThumb;
import cn.zenrevik.ixrovik.view.SkipTimeSeekBar;
import cn.zenrevik.unkeep.vip.charge.MusicAuthChecker;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;
import app.config2.EnvConfig;
import app.config2.PreferenceStore;
import vip.consume.ConsumptionQuery;
import app.ui.decoration2.ItemSpacingDecoration2;
import app.ui.decoration2.TopThresholdDecoration;
import app.caraudio.SoundEffectMgrImp;
import app.ui.facade.UiBridge;
import freeplay.MusicLimitChecker;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.bean.VipUserGroup;
import app.bus.MessageManager;
import ui.adapter.StringListAdapter;
import app.playback3.ActivityTracker;
import app.playback3.CloudDriverUtil;
import app.playback3.PlayController;
import app.playback3.PlayMusicUtils;
import app.playback3.QualityOptions;
import playback.SeekBarHelper;
import app.playback3.ToastUtil;
import app.playback3.TrafficUtils;
import app.playcontrol.IxroVikPlayHelper;
import progress.BookProgressStore;
import app.adapter2.BaseRecyclerAdapter;
import app.adapter2.BaseRecyclerAdapter.OnItemClickListener;
import app.ui.scale.ResourcesCache;
import seekbar.SkipTimeListener;
import app.player5.ServiceHub;
import app.player5.ToastHelper;
import app.skin.ColorTintHelper;
import app.skin.SkinManager;
import app.adapter3.SpeedAdapter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import kotlin.Unit;
import app.userinfo.UserInfoHelper;
import webview.WebViewChecker;
import app.bitmap.ViewStyler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗工具类
 */
public class DialogUtils {

    /**
     * Receives the outcome of applyHiresQuality: success is true only when
     * QualityOptions.enableUltimateSound() returned true. It is never called when
     * applyHiresQuality gets a null listener.
     */
    public interface QualityStateListener {
        void onStateChanged(boolean success);
    }

    /**
     * Callback for showOptionListDialog; it gets the adapter's selected index, and only when
     * confirm is tapped with a selection of zero or more.
     */
    public interface IndexSelectListener {
        void onItemSelected(int index);
    }

    /**
     * Weak reference to the prompt opened by showToLoginAndBindDialog. It is cleared by that
     * prompt's dismiss and cancel listeners, and read-then-cleared by showLoginDialog,
     * showLoginDialogWithTip and showToLoginAndBindDialog before they open a new dialog. Because
     * the reference is weak, it does not keep a closed prompt or its activity in memory, and get()
     * may return null.
     */
    private static WeakReference<Dialog> pendingDialog;

    /**
     * Builds the privacy dialog on the shared content layout from createDialog. The message is a
     * CharSequence, so spans survive and links stay tappable. The confirm and cancel buttons
     * report BUTTON_POSITIVE and BUTTON_NEGATIVE to the listener, and the listener must dismiss
     * the dialog itself. With a null listener, either button only closes the dialog.
     */
    public static Dialog showInitPrivacyDialog(
            Context context,
            String title,
            CharSequence message,
            String cancel,
            String confirm,
            final DialogInterface.OnClickListener listener) {
        LogManager.debug("DialogUtils", "[showInitPrivacyDialogV2]");

        // Width is a pixel size taken from a dimension resource. Height is WRAP_CONTENT, so the
        // length of the message decides how tall the dialog grows.
        int dialogWidth = getDimensionSize(context, 2131100026);
        final Dialog dialog = createDialog(
                context,
                dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Every later lookup goes through this root view of the layout inflated by createDialog.
        // The button row is inflated separately and added into buttonContainer further down.
        View root = dialog.findViewById(2131230976);
        ViewGroup buttonContainer = root.findViewById(2131231299);

        TextView tvTitle = root.findViewById(2131231917);
        // An empty or null title leaves the title view at whatever visibility the layout gives it.
        // The view is shown and filled only when text is present.
        if (!TextUtils.isEmpty(title)) {
            ViewStyler.showView(tvTitle);
            tvTitle.setText(title);
        }

        TextView tvMsg = root.findViewById(2131231918);
        tvMsg.setText(message);
        tvMsg.setGravity(Gravity.LEFT);
        tvMsg.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResUtil.getDimension(context, 2131100426));
        // LinkMovementMethod makes ClickableSpans inside the message respond to taps. Without it,
        // links in the privacy text would render but do nothing.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        AccessibilityUtil.setAccessibilityType(tvMsg, 1);

        // createDialog always returns a ThemeAwareDialog, so this branch runs. Deep mode is forced
        // off and the light background and text colours are applied no matter which skin is
        // active, unlike showWhiteDialog, which follows the skin.
        if (dialog instanceof ThemeAwareDialog) {
            ((ThemeAwareDialog) dialog).setDeepModeForced(false);
            root.setBackground(
                    SkinManager.getInstance()
                            .getDrawable(2131166101));
            tvTitle.setTextColor(context.getResources().getColor(2131034578));
            tvMsg.setTextColor(context.getResources().getColor(2131034580));
        }

        // The button row is inflated without a parent. The null check below hides the container
        // rather than adding a missing view.
        View buttonLayout =
                View.inflate(context, 2131427700, null);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither branch dismisses when a listener exists, so the caller's listener owns
                // closing the dialog. Without a listener, any tap just closes it.
                if (listener == null) {
                    dismissSafely(dialog);
                    return;
                }
                int id = view.getId();
                // Only the two known button ids are mapped. A tap on any other view id reaches the
                // listener with nothing reported.
                if (id == 2131230877) {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                } else if (id == 2131230882) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        };

        if (buttonLayout != null) {
            TextView btnConfirm = buttonLayout.findViewById(2131230882);
            if (btnConfirm != null) {
                btnConfirm.setOnClickListener(clickListener);
            }

            TextView btnCancel = buttonLayout.findViewById(2131230877);
            if (btnCancel != null) {
                btnCancel.setOnClickListener(clickListener);
            }
            buttonContainer.setVisibility(View.VISIBLE);
            buttonContainer.addView(buttonLayout);
        } else {
            buttonContainer.setVisibility(View.GONE);
        }
        // Show runs after the buttons are attached and the colours are set, so the first frame
        // already has the final styling.
        dialog.show();
        return dialog;
    }


    /**
     * One-button dialog that delegates with isWhiteMode false, so its colours follow the skin's
     * deep mode and not a forced theme.
     */
    public static Dialog showSimpleDialog(
            Context context,
            String title,
            String message,
            String confirm,
            final DialogInterface.OnClickListener listener) {

        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-29");
        return showWhiteDialog(context, false, title, message, confirm, listener);
    }

    /**
     * One-button dialog whose confirm reports only BUTTON_POSITIVE. When isWhiteMode is true, the
     * dialog is forced into the same styling the skin's deep mode uses. The ThemeAwareDialog
     * listener keeps the styling in step if the deep-mode state changes while the dialog is open.
     */
    public static Dialog showWhiteDialog(
            Context context,
            boolean isWhiteMode,
            String title,
            String message,
            String confirm,
            final DialogInterface.OnClickListener listener) {

        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-30");
        final Dialog dialog = createWhiteDialog(context);
        final View root = dialog.findViewById(2131230976);

        final ViewGroup buttonContainer = root.findViewById(2131231299);

        // Null title and message become empty strings. Unlike the privacy dialog, the title view
        // is made visible here even when it is blank.
        if (title == null) {
            title = "";
        }

        if (message == null) {
            message = "";
        }

        TextView tvTitle = root.findViewById(2131231917);
        ViewStyler.showView(tvTitle);
        tvTitle.setText(title);

        final TextView tvMsg = root.findViewById(2131231918);
        tvMsg.setText(message);
        tvMsg.setGravity(Gravity.LEFT);
        tvMsg.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResUtil.getDimension(context, 2131100027));
        // ScrollingMovementMethod lets a long message scroll inside its fixed text view rather
        // than stretching the dialog without limit.
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());

        final View buttonLayout =
                View.inflate(context, 2131427691, null);

        // The listener repeats the same two colour sets used for the initial styling below, so a
        // dialog already on screen restyles itself when ThemeAwareDialog reports a deep-mode
        // change. If either block is edited, the other must match.
        if (dialog instanceof ThemeAwareDialog) {
            final ThemeAwareDialog templeDialog = (ThemeAwareDialog) dialog;
            templeDialog.setDeepModeForced(isWhiteMode);
            templeDialog.setListener(
                    new ThemeAwareDialog.DeepModeListener() {
                        @Override
                        public void onDeepModeChanged(boolean isFullThemeMode) {
                            // Nothing is restyled when the button row or its confirm view is
                            // missing, because the listener needs the confirm button to tint it
                            // together with the background and texts.
                            if (buttonLayout != null) {
                                TextView btnConfirm = buttonLayout.findViewById(2131230882);
                                if (btnConfirm != null) {
                                    if (isFullThemeMode) {
                                        root.setBackground(
                                                context.getResources()
                                                        .getDrawable(2131166091));
                                        tvTitle.setTextColor(
                                                context.getResources().getColor(2131034228));
                                        tvMsg.setTextColor(
                                                context.getResources().getColor(2131034229));
                                        btnConfirm.setBackgroundResource(2131165337);
                                        btnConfirm.setTextColor(
                                                context.getResources().getColor(2131034230));
                                    } else {
                                        root.setBackground(
                                                context.getResources()
                                                        .getDrawable(2131166101));
                                        tvTitle.setTextColor(
                                                context.getResources().getColor(2131034578));
                                        tvMsg.setTextColor(
                                                context.getResources().getColor(2131034580));
                                        btnConfirm.setBackgroundResource(2131165340);
                                        btnConfirm.setTextColor(
                                                context.getResources().getColor(2131034581));
                                    }
                                }
                            }
                        }
                    });
        }

        // Initial styling picks the first colour set when styling is forced or when the skin is in
        // deep mode. For example, isWhiteMode false with isDeepMode() true still uses the first
        // set.
        if (buttonLayout != null) {
            TextView btnConfirm = buttonLayout.findViewById(2131230882);
            if (btnConfirm != null) {
                if (isWhiteMode || SkinManager.getInstance().isDeepMode()) {
                    root.setBackground(
                            context.getResources().getDrawable(2131166091));
                    tvTitle.setTextColor(context.getResources().getColor(2131034228));
                    tvMsg.setTextColor(context.getResources().getColor(2131034229));
                    btnConfirm.setBackgroundResource(2131165337);
                    btnConfirm.setTextColor(context.getResources().getColor(2131034230));
                } else {
                    root.setBackground(
                            context.getResources().getDrawable(2131166101));
                    tvTitle.setTextColor(context.getResources().getColor(2131034578));
                    tvMsg.setTextColor(context.getResources().getColor(2131034580));
                    btnConfirm.setBackgroundResource(2131165340);
                    btnConfirm.setTextColor(context.getResources().getColor(2131034581));
                }

                final View.OnClickListener clickListener =
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A null listener makes the button only close the dialog.
                                // Otherwise the caller receives BUTTON_POSITIVE and must dismiss
                                // the dialog itself.
                                if (listener == null) {
                                    dismissSafely(dialog);
                                    return;
                                }
                                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        };

                // A null or empty confirm label leaves the button blank, but it stays tappable.
                btnConfirm.setText(confirm);
                btnConfirm.setOnClickListener(clickListener);
            }

            // The container becomes visible only once the row is added. If inflation fails, the
            // else branch collapses the container so no empty strip remains.
            buttonContainer.setVisibility(View.VISIBLE);
            buttonContainer.addView(buttonLayout);
        } else {
            buttonContainer.setVisibility(View.GONE);
        }

        dialog.show();
        return dialog;
    }

    /**
     * Creates and shows a KaraokeDialog with no further setup and returns it to the caller.
     */
    public static Dialog showKaraokeDialog(Context context) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-40");
        Dialog dialog = new KaraokeDialog(context);
        dialog.show();
        return dialog;
    }

    /**
     * Returns early while a re-login dialog is already showing, so repeated kick-out events never
     * stack dialogs. When the re-login dialog's callback fires, worker runs through runRunnable.
     */
    public static void showKickOutLoginDialog(Context context, String title, String message, final Runnable worker) {
        LogManager.debug("DialogUtils", "[showKickOutLoginDialog]");
        if (ReLoginDialog.Companion.isReLoginShowing()) {
            return;
        }
        ReLoginDialog.Companion.show(
                context,
                title,
                message,
                () -> runRunnable(worker));
    }

    /**
     * Adapts the Runnable to the callback's Unit return type.
     */
    private static Unit runRunnable(Runnable worker) {
        // worker must be non-null; it runs synchronously on whichever thread invokes the Kotlin
        // callback.
        worker.run();
        return Unit.INSTANCE;
    }

    /**
     * Quality picker that shows two lists: song qualities in listAdapter and device qualities in
     * qualityAdapter, both filled from QualityOptions defaults and not built from the current
     * track. currentMusic is captured once when the dialog opens, and every later purchase check
     * uses that track even if playback moves on.
     */
    public static void showQualityDialog(final Context context) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-20");
        final Music currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        final QualityListDialog dialog = new QualityListDialog(context, "");
        final QualityListAdapter2 listAdapter = new QualityListAdapter2(context);
        final QualityAdapter qualityAdapter = new QualityAdapter(context);
        dialog.setAdapters(listAdapter, qualityAdapter);

        // 设备音质列表的点击逻辑
        qualityAdapter.setItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyclerAdapter baseAdapter, int position) {
                        // Each device-option tap first switches the SQ sound off and clears the
                        // quality records, even when the user is sent to the SVIP page next.
                        ServiceHub.getSearchMgr().closeSqSound();
                        TrafficUtils.INSTANCE.clearQualityRecords();

                        ContextListAdapter<?> adapter = (QualityAdapter) baseAdapter;
                        final QualityAdapter.QualityOption item =
                                (QualityAdapter.QualityOption) adapter.getItem(position);

                        int quality = item.getQualityId();

                        // consumed is true only when a track was playing when the dialog opened
                        // and ConsumptionQuery reports its rid as bought.
                        boolean consumed = currentMusic == null ? false
                                : ConsumptionQuery.getInstance().isConsumed(currentMusic.rid);

                        // Selection goes ahead when either refreshSession() is true or the track
                        // is consumed. For example, refreshSession() false with consumed true
                        // proceeds, while both false opens the SVIP web page and leaves the
                        // selection unchanged.
                        if (!UserInfoHelper.refreshSession() && !consumed) {
                            JumpUtils.jumpToWebForSVipDefault(
                                    MainActivity.getMainActivity(), "tonequality_ZP_use", false);
                        } else {
                            // Clearing the song list's selected position keeps only the device
                            // option highlighted once one is picked.
                            if (listAdapter != null) {
                                listAdapter.setSelectedPosition(-1);
                                listAdapter.notifyDataSetChanged();
                            }
                            // Tapping an option that is already selected changes nothing and only
                            // reaches the dismiss at the end.
                            if (!item.getSelected()) {
                                // 取消选中其他列表项
                                for (int i = 0; i < adapter.getItemCount(); i++) {
                                    if (adapter.getItem(i) != null) {
                                        ((QualityAdapter.QualityOption) adapter.getItem(i)).setSelected(false);
                                    }
                                }
                                item.setSelected(true);
                                baseAdapter.notifyDataSetChanged();
                                LogManager.error("kuwolog", "clickQuality" + quality);

                                // 10000 为至臻音质2.0选项
                                if (quality == 10000) {
                                    // When the galaxy effect switch is on and an effect name is
                                    // stored, the picker closes and the user must confirm turning
                                    // the effect off. The quality is applied only from that
                                    // confirm callback. If either setting is absent, the quality
                                    // is applied at once.
                                    boolean espOpen = PreferenceStore.getBoolean("appconfig",
                                            "key_galaxy_effect_switcher", false);
                                    if (espOpen) {
                                        String renderJson = PreferenceStore.getString("appconfig",
                                                "key_galaxy_effect_name", null);
                                        if (!TextUtils.isEmpty(renderJson)) {
                                            DialogUtils.dismissSafely(dialog);
                                            // 弹窗提示关闭音效
                                            String title =
                                                    KwApp
                                                            .getInstance().getString(2131755143);
                                            String content =
                                                    KwApp
                                                            .getInstance().getString(2131755093);
                                            String confirmTv =
                                                    KwApp
                                                            .getInstance().getString(2131755217);
                                            DialogUtils.showConfirmDialog(
                                                    context, title, content, confirmTv, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // The dialog parameter here is the confirmation box,
                                                                    // which shadows the outer quality dialog. dismiss()
                                                                    // closes the confirmation, and the picker was
                                                                    // already closed above.
                                                                    new SoundEffectMgrImp().closeGalaxyEffect(true);
                                                                    dialog.dismiss();
                                                                    baseAdapter.notifyDataSetChanged();
                                                                    // A null listener means the ultimate-sound result
                                                                    // goes unreported in this picker.
                                                                    applyHiresQuality(null);
                                                                }
                                                            }
                                            );

                                        } else {
                                            applyHiresQuality(null);
                                        }
                                    } else {
                                        applyHiresQuality(null);
                                    }
                                } else {
                                    // Other device options use the same effect gate, but they
                                    // finish in applyQuality with the option's own id, which also
                                    // turns ultimate sound off.
                                    boolean espOpen = PreferenceStore.getBoolean("appconfig",
                                            "key_galaxy_effect_switcher", false);
                                    if (espOpen) {
                                        String renderJson = PreferenceStore.getString("appconfig",
                                                "key_galaxy_effect_name", null);
                                        if (!TextUtils.isEmpty(renderJson)) {
                                            DialogUtils.dismissSafely(dialog);
                                            // 弹窗提示关闭音效
                                            String title =
                                                    KwApp
                                                            .getInstance().getString(2131755143);
                                            String content =
                                                    KwApp
                                                            .getInstance().getString(2131755093);
                                            String confirmTv =
                                                    KwApp
                                                            .getInstance().getString(2131755217);
                                            DialogUtils.showConfirmDialog(
                                                    context, title, content, confirmTv, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    new SoundEffectMgrImp().closeGalaxyEffect(true);
                                                                    dialog.dismiss();
                                                                    baseAdapter.notifyDataSetChanged();
                                                                    applyQuality(item.getQualityId());
                                                                }
                                                            }
                                            );

                                        } else {
                                            applyQuality(item.getQualityId());
                                        }
                                    } else {
                                        applyQuality(item.getQualityId());
                                    }
                                }
                            }
                        }
                        // Reached on every path, including the SVIP redirect. Dismissing a dialog
                        // that was already dismissed earlier in the same tap is harmless.
                        DialogUtils.dismissSafely(dialog);
                    }
                }
        );

        // 歌曲音质列表的点击逻辑
        listAdapter.setItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyclerAdapter baseAdapter, int position) {
                        // Song-quality taps also close SQ sound and clear quality records before
                        // any check, so a tap that later turns into a login or charge redirect has
                        // still switched SQ off.
                        ServiceHub.getSearchMgr().closeSqSound();
                        TrafficUtils.INSTANCE.clearQualityRecords();
                        ContextListAdapter<?> adapter = (QualityListAdapter2) baseAdapter;
                        QualityListAdapter2.DialogItem item =
                                (QualityListAdapter2.DialogItem) adapter.getItem(position);
                        // Quality is compared as an ordinal of MusicQuality, so any value above
                        // HIGHQUALITY.ordinal() counts as a paid tier in the checks below.
                        int quality = item.getQuality();

                        // 未登录用户 点击弹出登录
                        if (quality > MusicQuality.HIGHQUALITY.ordinal()
                                && !UserInfoHelper.hasLocalSession()
                                && PreferenceStore.getBoolean(
                                "appconfig", "key_open_login_quality", false)) {
                            // The login gate applies only when all three hold: a tier above
                            // HIGHQUALITY, no local session, and the "key_open_login_quality"
                            // preference on. In that case the picker is replaced by the login
                            // dialog and a toast.
                            DialogUtils.dismissSafely(dialog);
                            DialogUtils.showLoginDialog(context);
                            ToastUtil.postDefaultShow("登录后就可以试听了~");
                            return;
                        }

                        // 弹出会员付费
                        if (quality > MusicQuality.HIGHQUALITY.ordinal()
                                && !UserInfoHelper.clearUserData()) {
                            // Reached for paid tiers when UserInfoHelper.clearUserData() returns
                            // false. The tracking name is picked by threshold: HIRES or higher
                            // gives the HRQ name, LOSSLESS or higher gives SQ, and anything else
                            // gives HQ. For example, quality == LOSSLESS.ordinal() gives
                            // "tonequality_SQ_use".
                            String trackName;
                            if (quality >= MusicQuality.HIRES.ordinal()) {
                                trackName = "tonequality_HRQ_use";
                            } else if (quality >= MusicQuality.LOSSLESS.ordinal()) {
                                trackName = "tonequality_SQ_use";
                            } else {
                                trackName = "tonequality_HQ_use";
                            }
                            // SINGLE_LISTEN sends showChargeDialog to openPage, which asks
                            // MainActivity for its VIP prompt with this tracking name.
                            showChargeDialog(
                                    context, null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN,
                                    trackName);
                            DialogUtils.dismissSafely(dialog);
                            return;
                        }

                        // The song list is single-select. The other rows are cleared before the
                        // tapped row is marked, and applyQuality runs only when the selection
                        // actually changes.
                        if (!item.isSelected()) {
                            // 取消选中其他列表项
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                if (adapter.getItem(i) != null) {
                                    ((QualityListAdapter2.DialogItem) adapter.getItem(i))
                                            .setSelected(false);
                                }
                            }
                            item.setSelected(true);
                            applyQuality(item.getQuality());
                        }
                        baseAdapter.notifyDataSetChanged();
                        DialogUtils.dismissSafely(dialog);
                    }
                }
        );

        // 臻品音质开关点击逻辑
        listAdapter.setListener(
                new QualityListAdapter2.QualityItemListener() {
                    @Override
                    public void onMoreClick() {
                        // Toggles the SQ sound. When it is on, it is closed and quality drops to
                        // LOSSLESS. When it is off, refreshSession() must be true before quality
                        // becomes PERFECT and SQ opens. The picker is dismissed first in both
                        // directions.
                        DialogUtils.dismissSafely(dialog);
                        final boolean before = ServiceHub.getSearchMgr().isSqSoundOn();
                        if (before) {
                            ServiceHub.getSearchMgr().closeSqSound();
                            // 切换到无损
                            PlayController.getInstance().setQuality(MusicQuality.LOSSLESS.ordinal());
                        } else {
                            // 切换到臻品
                            if (!UserInfoHelper.refreshSession()) {
                                JumpUtils.jumpToSuperVipWeb(
                                        MainActivity.getMainActivity(),
                                        "supervipcontent_vipsong_SQ");
                                // The early return also skips the cache-strategy change and the
                                // music UI refresh below, so a failed upgrade leaves playback
                                // untouched.
                                return;
                            } else {
                                PlayController.getInstance().setQuality(MusicQuality.PERFECT.ordinal());
                                ServiceHub.getSearchMgr().openSqSound();
                            }
                        }
                        // The state is read again after the toggle, so the log records both the
                        // old and the new SQ state, showing whether the switch took effect.
                        final boolean after = ServiceHub.getSearchMgr().isSqSoundOn();
                        LogManager.info("DialogUtils", "onSwitchClick$isOpen:" + before + ",new:" + after);
                        ServiceHub.getAdMgr().setPlayCacheStrategy(3);
                        // The UI is refreshed for whatever track is current at this moment, not
                        // the one captured when the picker opened.
                        PlayController
                                .getInstance()
                                .updateMusicUi(ServiceHub.getNetworkInfo().getCurrentMusic());
                    }
                }
        );

        // 设置默认的歌曲音质
        listAdapter.setItems(
                listAdapter.convertItems(QualityOptions.INSTANCE.getDefaultQualityList()));
        // 设置默认的设备音质
        qualityAdapter.setItems(
                qualityAdapter.toItems(
                        QualityOptions.INSTANCE.buildDeviceQualityList()));
        // Shown at once with the default lists. Unlike showQualitySelectDialog, there is no auth
        // check and no per-track list.
        dialog.show();
    }

    /**
     * Track-aware quality picker. Its lists come from buildQualityList for the current track, it
     * may wait for MusicAuthChecker before it appears, and the given listener receives the
     * ultimate-sound result of applyHiresQuality.
     */
    public static void showQualitySelectDialog(
            final Context context, final View view, final QualityStateListener listener) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-11");
        final Music currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic();


        Log.e("kuwolog", "new QualityListDialog------------1");
        // The loading dialog may be null, and every use checks for that. While it is showing,
        // song-quality taps are ignored, so it also marks that a check is in progress.
        final UiHelper progressDialog = UiBridge.impl.createLoadingDialog(context);
        if (progressDialog != null) {
            progressDialog.setMessage("请稍后...");
        }
        final QualityListDialog dialog = new QualityListDialog(context, "");
        final QualityListAdapter2 listAdapter = new QualityListAdapter2(context);
        final QualityAdapter qualityAdapter = new QualityAdapter(context);
        // 给弹窗列表设置适配器
        dialog.setAdapters(listAdapter, qualityAdapter);

        // Binds the dialog to the track whose options are about to be listed.
        dialog.setHostMusic(currentMusic);
        // 设备音质列表的点击逻辑
        qualityAdapter.setItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyclerAdapter baseAdapter, int position) {
                        ServiceHub.getSearchMgr().closeSqSound();
                        TrafficUtils.INSTANCE.clearQualityRecords();

                        ContextListAdapter<?> adapter = (QualityAdapter) baseAdapter;
                        final QualityAdapter.QualityOption item =
                                (QualityAdapter.QualityOption) adapter.getItem(position);
                        int quality = item.getQualityId();


                        // 未登录用户 点击弹出登录
                        if (quality > MusicQuality.HIGHQUALITY.ordinal()
                                && !UserInfoHelper.hasLocalSession()
                                && PreferenceStore.getBoolean(
                                "appconfig", "key_open_login_quality", false)) {
                            // The same login gate as the song list, applied to device options
                            // before any VIP check.
                            DialogUtils.dismissSafely(dialog);
                            DialogUtils.showLoginDialog(context);
                            ToastUtil.postDefaultShow("登录后就可以试听了~");
                            return;
                        }
                        // Like showQualityDialog, the purchase check uses the track captured when
                        // the dialog opened.
                        boolean consumed = currentMusic != null
                                && ConsumptionQuery.getInstance().isConsumed(currentMusic.rid);

                        // refreshSession() is called once and reused. For option 10000 only that
                        // result counts, and a purchase does not help. For other device options,
                        // either one allows the change. For example, refreshSession() false with
                        // consumed true is redirected for 10000 but proceeds for the others.
                        boolean isLogin = UserInfoHelper.refreshSession();
                        if (quality == 10000) {
                            if (!isLogin) {
                                DialogUtils.dismissSafely(dialog);
                                JumpUtils.jumpToWebForSVipDefault(
                                        MainActivity.getMainActivity(), "tonequality_ZP_use", false);
                                return; // 拦截操作
                            }
                        } else {
                            if (!isLogin && !consumed) {
                                DialogUtils.dismissSafely(dialog);
                                JumpUtils.jumpToWebForSVipDefault(
                                        MainActivity.getMainActivity(), "tonequality_ZP_use",
                                        false);
                                return; // 拦截操作
                            }
                        }
                        if (listAdapter != null) {
                            listAdapter.setSelectedPosition(-1);
                            listAdapter.notifyDataSetChanged();
                        }
                        // Only a change of selection does anything. Tapping the current option
                        // falls through to the dismiss at the end.
                        if (!item.getSelected()) {
                            // 取消选中当前正在选中的列表项
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                if (adapter.getItem(i) != null) {
                                    ((QualityAdapter.QualityOption) adapter.getItem(i))
                                            .setSelected(false);
                                }
                            }
                            item.setSelected(true);
                            baseAdapter.notifyDataSetChanged();
                            LogManager.error("kuwolog", "clickQuality" + quality);

                            // 10000 为至臻音质2.0选项
                            if (quality == 10000) {
                                boolean espOpen = PreferenceStore.getBoolean("appconfig",
                                        "key_galaxy_effect_switcher", false);
                                if (espOpen) {
                                    String renderJson = PreferenceStore.getString("appconfig",
                                            "key_galaxy_effect_name", null);
                                    if (!TextUtils.isEmpty(renderJson)) {
                                        DialogUtils.dismissSafely(dialog);
                                        // 弹窗提示关闭音效
                                        String title =
                                                KwApp
                                                        .getInstance().getString(2131755143);
                                        String content =
                                                KwApp
                                                        .getInstance().getString(2131755093);
                                        String confirmTv =
                                                KwApp
                                                        .getInstance().getString(2131755217);
                                        DialogUtils.showConfirmDialog(
                                                context, title, content, confirmTv, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                new SoundEffectMgrImp().closeGalaxyEffect(true);
                                                                dialog.dismiss();
                                                                baseAdapter.notifyDataSetChanged();
                                                                // The caller's listener is passed on here, so it
                                                                // learns whether enabling ultimate sound succeeded
                                                                // after the effect prompt.
                                                                applyHiresQuality(listener);
                                                            }
                                                        }
                                        );

                                    } else {
                                        applyHiresQuality(listener);
                                    }
                                } else {
                                    applyHiresQuality(listener);
                                }
                            } else {
                                // Non-10000 device options go through the same galaxy-effect
                                // confirmation before applyQuality.
                                boolean espOpen = PreferenceStore.getBoolean("appconfig",
                                        "key_galaxy_effect_switcher", false);
                                if (espOpen) {
                                    String renderJson = PreferenceStore.getString("appconfig",
                                            "key_galaxy_effect_name", null);
                                    if (!TextUtils.isEmpty(renderJson)) {
                                        DialogUtils.dismissSafely(dialog);
                                        // 弹窗提示关闭音效
                                        String title =
                                                KwApp
                                                        .getInstance().getString(2131755143);
                                        String content =
                                                KwApp
                                                        .getInstance().getString(2131755093);
                                        String confirmTv =
                                                KwApp
                                                        .getInstance().getString(2131755217);
                                        DialogUtils.showConfirmDialog(
                                                context, title, content, confirmTv, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                new SoundEffectMgrImp().closeGalaxyEffect(true);
                                                                dialog.dismiss();
                                                                baseAdapter.notifyDataSetChanged();
                                                                applyQuality(item.getQualityId());
                                                            }
                                                        }
                                        );

                                    } else {
                                        applyQuality(item.getQualityId());
                                    }
                                } else {
                                    applyQuality(item.getQualityId());
                                }
                            }
                        }
                        // Reached on every non-returning path to close the picker. It is a no-op
                        // when an effect prompt already dismissed it.
                        DialogUtils.dismissSafely(dialog);
                    }
                }
        );

        // 臻品音质开关点击逻辑
        listAdapter.setListener(
                new QualityListAdapter2.QualityItemListener() {
                    @Override
                    public void onMoreClick() {
                        // Same SQ toggle as in showQualityDialog. A refused upgrade returns before
                        // the cache strategy and the UI are touched.
                        DialogUtils.dismissSafely(dialog);
                        final boolean before = ServiceHub.getSearchMgr().isSqSoundOn();
                        if (before) {
                            ServiceHub.getSearchMgr().closeSqSound();
                            // 切换到无损
                            PlayController
                                    .getInstance().setQuality(MusicQuality.LOSSLESS.ordinal());
                        } else {
                            // 切换到臻品
                            if (!UserInfoHelper.refreshSession()) {
                                JumpUtils.jumpToSuperVipWeb(
                                        MainActivity.getMainActivity(),
                                        "supervipcontent_vipsong_SQ");
                                return; // 拦截操作
                            } else {
                                PlayController
                                        .getInstance().setQuality(MusicQuality.PERFECT.ordinal());
                                ServiceHub.getSearchMgr().openSqSound();
                            }
                        }
                        final boolean after = ServiceHub.getSearchMgr().isSqSoundOn();
                        LogManager.info("DialogUtils", "onSwitchClick$isOpen:" + before + ",new:" + after);
                        ServiceHub.getAdMgr().setPlayCacheStrategy(3);
                        PlayController
                                .getInstance()
                                .updateMusicUi(ServiceHub.getNetworkInfo().getCurrentMusic());
                    }
                }
        );

        // 歌曲音质列表的点击事件回调监听
        listAdapter.setItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(final BaseRecyclerAdapter baseAdapter, int position) {
                        // Quality records are cleared before the busy check, so even an ignored
                        // tap clears them. While the loading dialog is visible, which means an
                        // auth or VIP check is still pending, the tap does nothing else.
                        TrafficUtils.INSTANCE.clearQualityRecords();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            return;
                        }
                        // SQ is closed only for taps that pass the busy check.
                        ServiceHub.getSearchMgr().closeSqSound();
                        final QualityListAdapter2 adapter = (QualityListAdapter2) baseAdapter;
                        final QualityListAdapter2.DialogItem item =
                                adapter.getItem(position);

                        final int quality = item.getQuality();
                        // 未登录用户 点击弹出登录
                        if (quality > MusicQuality.HIGHQUALITY.ordinal()
                                && !UserInfoHelper.hasLocalSession()
                                && PreferenceStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                            // The login gate is checked before the cloud entry and the paid tiers,
                            // so a signed-out user with the preference on always gets the login
                            // dialog for tiers above HIGHQUALITY.
                            DialogUtils.dismissSafely(dialog);
                            DialogUtils.showLoginDialog(context);
                            ToastUtil.postDefaultShow("登录后就可以试听了~");
                        } else if (quality == 10001) {
                            // 点击了云盘资源
                            DialogUtils.dismissSafely(dialog);
                            // The entry with code 10001 is added by buildQualityList when the
                            // track has a cloud URL. Tapping it only reports the cloud play event
                            // and closes the picker; no quality is applied.
                            CloudDriverUtil.INSTANCE.reportCloudPlayEvent();
                        } else if (quality > MusicQuality.HIGHQUALITY.ordinal()) {
                            // 弹出会员付费
                            boolean consume = currentMusic == null ? false : (ConsumptionQuery
                                    .getInstance().isConsumed(currentMusic.rid));
                            // A bought track skips every VIP check: applyQualitySelection with
                            // bConsume true selects and applies the tier directly.
                            if (consume) {
                                applyQualitySelection(true, quality, context, adapter, item);
                                baseAdapter.notifyDataSetChanged();
                                DialogUtils.dismissSafely(dialog);
                                return;
                            }
                            // When MusicLimitChecker reports the current track, read again here,
                            // as limited, the paid tier is selected and applied without a server
                            // check.
                            if (MusicLimitChecker.isLimited(
                                    ServiceHub.getNetworkInfo().getCurrentMusic())) {
                                /**
                                 * 已经限时免费
                                 */
                                if (!item.isSelected()) {
                                    // 取消选中其他列表项
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        if (adapter.getItem(i) != null) {
                                            adapter.getItem(i).setSelected(false);
                                        }
                                    }
                                    item.setSelected(true);
                                    applyQuality(item.getQuality());
                                }
                                baseAdapter.notifyDataSetChanged();
                                DialogUtils.dismissSafely(dialog);
                                return;
                            }
                            /**
                             * 先请求查询音质的权限
                             */
                            VipFeatureCheckRequest request = new VipFeatureCheckRequest();
                            // The ticket is the quality number as text, so quality 5 sends "5".
                            // The server check is for VIP_QUALITY.
                            request.setTicket("" + quality);
                            request.setFeature(VipFeatureType.VIP_QUALITY);
                            if (progressDialog != null) {
                                // Showing the loading dialog here blocks further song taps until
                                // one of the two callbacks dismisses it.
                                progressDialog.show();
                            }
                            UserInfoHelper.addListener(
                                    request,
                                    new UserInfoHelper.LoginCallback() {
                                        @Override
                                        public void onLoginResult(boolean isSuccess, String msg) {
                                            // Both callbacks hide the loading dialog first, so
                                            // later taps are accepted again even if the remaining
                                            // steps fail.
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            /**
                                             * 不满足则跳充值页面
                                             */
                                            if (!isSuccess) {
                                                // A failed entitlement check sends the user to the
                                                // charge page, using the same tracking-name
                                                // thresholds as the other paid-tier paths.
                                                String trackName;
                                                if (quality >= MusicQuality.HIRES.ordinal()) {
                                                    trackName = "tonequality_HRQ_use";
                                                } else if (quality >= MusicQuality.LOSSLESS.ordinal()) {
                                                    trackName = "tonequality_SQ_use";
                                                } else {
                                                    trackName = "tonequality_HQ_use";
                                                }
                                                showChargeDialog(
                                                        context, null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN,
                                                        trackName);
                                                DialogUtils.dismissSafely(dialog);
                                            } else {
                                                // A passed check goes through applyQualitySelection
                                                // with bConsume true, so the tier is applied
                                                // whatever clearUserData() returns.
                                                applyQualitySelection(true, quality, context, adapter, item);
                                                baseAdapter.notifyDataSetChanged();
                                                DialogUtils.dismissSafely(dialog);
                                            }
                                        }

                                        @Override
                                        public void onLoginError(String msg) {
                                            LogManager
                                                    .error("DialogUtils", "checkVipFeature failed error:" + msg);
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            // On a request error, bConsume is false. Because the
                                            // quality here is above HIGHQUALITY, only
                                            // clearUserData() decides whether the tier is applied
                                            // or the charge page opens.
                                            applyQualitySelection(false, quality, context, adapter, item);
                                            baseAdapter.notifyDataSetChanged();
                                            DialogUtils.dismissSafely(dialog);
                                        }
                                    });
                        } else {
                            // Reached for tiers at or below HIGHQUALITY, which
                            // applyQualitySelection applies directly without any check.
                            applyQualitySelection(false, quality, context, adapter, item);
                            baseAdapter.notifyDataSetChanged();
                            DialogUtils.dismissSafely(dialog);
                        }
                    }
                }
        );

        // 请先获取音质可用性再展示
        if (currentMusic != null
                && currentMusic.getAuthInfo() != null
                && currentMusic.getAuthInfo().state == 0) {
            // When the track has auth info whose state is 0, auth is checked first. The picker
            // appears only on success. On failure a toast shows and the picker is never displayed.
            if (progressDialog != null) {
                progressDialog.show();
            }
            new MusicAuthChecker()
                    .checkAuth(
                            currentMusic,
                            new MusicAuthChecker.AuthCallback() {
                                @Override
                                public void onFail() {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    ToastUtil.postDefaultShow("获取音质资源失败");
                                }

                                @Override
                                public void onSuccess() {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // Both lists are built inside the success callback, after the
                                    // check completes, so they reflect the track's state at that
                                    // point.
                                    List<QualityItem> defaultList =
                                            buildQualityList(currentMusic, 2);
                                    listAdapter.setItems(
                                            listAdapter.convertItems(defaultList));
                                    // 设置默认的设备音质
                                    List<QualityItem> deviceList =
                                            buildQualityList(currentMusic, 1);
                                    qualityAdapter.setItems(
                                            qualityAdapter.toItems(deviceList));
                                    dialog.show();
                                }
                            });

        } else {
            // 设置默认的歌曲音质
            listAdapter.setItems(
                    listAdapter.convertItems(buildQualityList(currentMusic, 2)));
            // 设置默认的设备音质
            qualityAdapter.setItems(
                    qualityAdapter.toItems(
                            buildQualityList(currentMusic, 1)));
            // Without a pending auth check, the lists are built and shown at once. currentMusic
            // may be null here and is passed through to buildQualityList as it is.
            dialog.show();
        }
    }

    /**
     * Splits PlayMusicUtils.getQualityOptions for the track into a device list (type 1) and a song
     * list (any other type). DB is put first among device entries, ZPGA501 is appended, ZPLY is
     * appended only when UiBridge reports support, and everything else is a song entry. For
     * example, options [HQ, DB, ZPGA501, LOSSLESS] give device [DB, ZPGA501] and song [HQ,
     * LOSSLESS]. Type 2 may add the cloud entry, type 1 may add 10000, and a type such as 3
     * returns the song list with no extra entry.
     */
    public static List<QualityItem> buildQualityList(Music currentMusic, int type) {
        List<QualityItem> options = PlayMusicUtils.getQualityOptions(currentMusic);

        List<QualityItem> deviceOptions = new ArrayList<>();
        List<QualityItem> defaultOptions = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            QualityItem item = options.get(i);
            if (item.qualityCode == MusicQuality.ZPGA501.ordinal()) {
                deviceOptions.add(item);
            } else if (item.qualityCode == MusicQuality.ZPLY.ordinal()) {
                if (UiBridge.impl.isZplySupported()) {
                    deviceOptions.add(item);
                }
            } else if (item.qualityCode == MusicQuality.DB.ordinal()) {
                // Inserting at index 0 keeps DB at the top no matter where it appears in the
                // source list.
                deviceOptions.add(0, item);
            } else {
                defaultOptions.add(item);
            }
        }
        /**
         * 有云盘链接时添加云盘资源选项
         */
        if (type == 2 && !TextUtils.isEmpty(ServiceHub.getCloudDriverMgr().getCloudUrl(currentMusic))) {
            // The cloud entry is added only for type 2, and only when the cloud manager returns a
            // non-empty URL for the track.
            QualityItem qualityItem = new QualityItem();
            qualityItem.title = "云盘资源";
            qualityItem.qualityCode = 10001;
            boolean vip = UserInfoHelper.refreshVipInfo();
            // The cloud entry is highlighted when the track is cloud music, or when
            // refreshVipInfo() is true and the track has a cloud resource.
            qualityItem.highlighted = CloudDriverUtil.INSTANCE.isCloudMusic(currentMusic) || (vip && currentMusic.hasCloudResource());
            defaultOptions.add(qualityItem);
        }
        if (type == 1) {
            // 添加至臻音质选项
            if (EnvConfig.INSTANCE.isUltimateSoundSupported()) {
                QualityItem item = new QualityItem();
                item.title = "至臻音质2.0";
                item.subtitle = "音质品质增强";
                item.qualityCode = 10000;
                // The 10000 entry is added only when EnvConfig supports it, and its highlight
                // shows whether ultimate sound is currently on.
                item.highlighted = ServiceHub.getSearchMgr().isUltimateSoundOn();
                deviceOptions.add(item);
            }
            return deviceOptions;
        } else {
            return defaultOptions;
        }
    }

    /**
     * Applies a song tier when bConsume is true, when the quality is HIGHQUALITY or lower, or when
     * clearUserData() returns true. Otherwise it opens the charge page. For example, bConsume
     * false, quality == HIRES.ordinal() and clearUserData() false open the page with
     * "tonequality_HRQ_use".
     */
    private static void applyQualitySelection(
            boolean bConsume,
            int quality,
            Context context,
            QualityListAdapter2 adapter,
            QualityListAdapter2.DialogItem item) {
        if (bConsume || quality <= MusicQuality.HIGHQUALITY.ordinal() || UserInfoHelper.clearUserData()) {
            // A null item or an already selected one ends the call without applying anything. The
            // null check covers only this branch.
            if (item == null || item.isSelected()) {
                return;
            }
            // 取消选中其他列表项
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i) != null) {
                    adapter.getItem(i).setSelected(false);
                }
            }
            item.setSelected(true);
            applyQuality(item.getQuality());
        } else {
            // 弹出会员付费
            String trackName;
            if (quality >= MusicQuality.HIRES.ordinal()) {
                trackName = "tonequality_HRQ_use";
            } else if (quality >= MusicQuality.LOSSLESS.ordinal()) {
                trackName = "tonequality_SQ_use";
            } else {
                trackName = "tonequality_HQ_use";
            }
            showChargeDialog(
                    context,
                    null,
                    MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN,
                    trackName);
        }
    }

    /**
     * Turns ultimate sound on first, then sets the cache strategy and HIRES quality. The current
     * track's UI is refreshed with updateMusicUi rather than replayed. The listener is told true
     * only when enableUltimateSound() returned true, so a false report still leaves HIRES set.
     */
    public static void applyHiresQuality(QualityStateListener listener) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-37");
        boolean success = false;

        boolean ultimateSound = QualityOptions.INSTANCE.enableUltimateSound();
        ServiceHub.getAdMgr().setPlayCacheStrategy(3);
        // 设置音质
        PlayController
                .getInstance().setQuality(MusicQuality.HIRES.ordinal());
        // 刷新歌曲
        Music currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (currentMusic != null) {
            PlayController.getInstance().updateMusicUi(currentMusic);
        }
        if (listener != null) {
            if (ultimateSound) {
                success = true;
            }
            listener.onStateChanged(success);
        }
    }

    /**
     * Turns ultimate sound off, switches to the TYPE_USER_FIRST cache strategy and sets the
     * quality. The current track is then replayed with playMusic(..., true) so the new quality
     * takes effect. With no current track, only the settings change.
     */
    public static void applyQuality(int quality) {
        LogManager.debug("DialogUtils", "closeUltimate" + "-quality:" + quality);
        QualityOptions.INSTANCE.disableUltimateSound();
        ServiceHub.getAdMgr().setPlayCacheStrategy(PlayCacheStrategy.TYPE_USER_FIRST.ordinal());
        PlayController.getInstance().setQuality(quality);

        Music currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (currentMusic != null) {
            PlayController.getInstance().playMusic(currentMusic, true);
        }
    }

    /**
     * The entrance decides the result. Listen and intercut open the VIP prompt with the tracking
     * name. Add-to-list and favourite show a one-button dialog with a fixed message. Any other
     * entrance does nothing.
     */
    public static void showChargeDialog(
            Context context,
            Music music,
            MusicChargeConstant.MusicChargeEntrance entrance,
            String trackName) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-17");
        switch (entrance) {
            case SINGLE_LISTEN:
            case SINGLE_INTERCUT:
                openPage(trackName);
                break;
            case SINGLE_ADD_LIST:
                // No cancelText is set, so showConfigDialog takes its one-button branch.
                // config.listener stays null, so DialogConfig.defaultListener handles the tap.
                DialogConfig config = new DialogConfig();
                config.message = context.getString(2131755356);
                config.confirmText = context.getString(2131755217);
                showConfigDialog(context, config);
                break;
            case SINGLE_FAVORITE_MUSIC:
                DialogConfig favoriteConfig = new DialogConfig();
                favoriteConfig.message = context.getString(2131755357);
                favoriteConfig.confirmText = context.getString(2131755217);
                showConfigDialog(context, favoriteConfig);
                break;
            default:
                break;
        }

    }

    /**
     * Edits the head and tail skip times of a book. Both start from the values stored in
     * BookProgressStore and are written back only when confirm is tapped. duration is in
     * milliseconds, and the dialog size depends on screen orientation.
     */
    public static Dialog showSkipTimeDialog(Context context, final long bookId, int duration) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-7");
        long headTime = BookProgressStore.getInstance().getSkipHead(bookId);
        long tailTime = BookProgressStore.getInstance().getSkipTail(bookId);
        final Dialog dialog = new BaseDialog(context, 2131820781);
        View questionView = View.inflate(context, 2131427417, null);
        RelativeLayout layout = questionView.findViewById(2131231615);
        int width, height;
        if (ScreenUtils.isPortraitMode()) {
            width = getDimensionSize(context, 2131101223);
            height = getDimensionSize(context, 2131101134);
        } else {
            width = getDimensionSize(context, 2131102645);
            height = getDimensionSize(context, 2131102054);
        }
        dialog.setContentView(questionView, new ViewGroup.LayoutParams(width, height));
        // Outside taps are ignored, so the only ways out are the two buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        final SkipTimeSeekBar seekBar = questionView.findViewById(2131231697);
        TextView totalView = questionView.findViewById(2131231928);
        final TextView tailView = questionView.findViewById(2131231927);
        final TextView headView = questionView.findViewById(2131232030);
        // Each skip is capped at half the duration. For example, 600000 ms allows at most 300000
        // ms for each end.
        seekBar.setMaxSkipTime(duration / 2);
        // The track spans a seventh of the duration, but it is widened to fit larger stored
        // values. For example, duration 700000 gives 100000, and a stored head of 120000 widens
        // the track to 120000.
        seekBar.setTrackLength(Math.max(duration / 7.0F, Math.max(headTime, tailTime)));
        seekBar.setHeadTime(headTime);
        seekBar.setTailTime(tailTime);
        SeekBarHelper.setup(seekBar);
        // Only the head and tail change events update the labels. The touch and thumb callbacks
        // are left empty.
        seekBar.setSkipTimeListener(new SkipTimeListener() {
            @Override
            public void onThumbSelected(SeekThumb thumb) {}

            @Override
            public void onThumbReleased(SeekThumb thumb) {}

            @Override
            public void onStartTrackingTouch(SkipTimeSeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SkipTimeSeekBar bar) {}

            @Override
            public void onHeadTimeChanged(SkipTimeSeekBar bar) {
                headView.setText("跳过片头 " + bar.getSkipTimeText(true));
            }

            @Override
            public void onTailTimeChanged(SkipTimeSeekBar bar) {
                tailView.setText("跳过片尾 " + bar.getSkipTimeText(false));
            }
        });
        // The total is formatted as minutes:seconds, and minutes are not wrapped into hours. For
        // example, 3723000 ms shows "62:03".
        int seconds = duration / 1000 % 60;
        totalView.setText(StringUtils.format("%02d:%02d", Integer.valueOf(duration / 60000), Integer.valueOf(seconds)));
        // The labels are filled once here, so the stored values are visible before the first drag
        // fires the listener.
        headView.setText("跳过片头 " + seekBar.getSkipTimeText(true));
        tailView.setText("跳过片尾 " + seekBar.getSkipTimeText(false));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == 2131230876) {
                    dismissSafely(dialog);
                } else if (id == 2131230882) {
                    // Confirm saves the current thumb positions for this book and then closes.
                    // Cancel closes without saving, so dragging alone never persists anything.
                    BookProgressStore.getInstance().saveSkipTime(0, bookId, seekBar.getSkipTime(true), seekBar.getSkipTime(false));
                    dismissSafely(dialog);
                }
            }
        };
        TextView ok = questionView.findViewById(2131230882);
        if (ok != null) {
            ok.setOnClickListener(click);
            ok.setBackground(context.getResources().getDrawable(2131165341));
            ok.setTextColor(context.getResources().getColor(2131034580));
        }
        TextView cancel = questionView.findViewById(2131230876);
        if (cancel != null) {
            cancel.setOnClickListener(click);
            cancel.setTextColor(context.getResources().getColor(2131034231));
            cancel.setBackground(context.getResources().getDrawable(2131165340));
        }
        ViewBatchUtils.setBackground(context.getResources().getDrawable(2131166097), layout);
        dialog.show();
        return dialog;
    }

    /**
     * Returns null without showing anything when a LoginDialog is already showing or when the
     * context is null. Otherwise it closes any tracked login prompt, prefers a dialog from the
     * UiBridge factory, and falls back to LoginDialog when the factory returns null.
     */
    public static ShowableDialog showLoginDialog(final Context context) {
        LogManager.info("DialogUtils", "showSimpleWhiteDialog-14");
        if (LoginDialog.sShowing || context == null) {
            if (context == null) {
                LogManager.info("DialogUtils", "showLoginDlg-14 context null, isShow:" + LoginDialog.sShowing);
            } else {
                LogManager.info("DialogUtils", "showLoginDlg-14 isShow:" + LoginDialog.sShowing);
            }
            return null;
        }
        Dialog pendDialog = null;
        // The field is read and cleared in one step, so a prompt is dismissed at most once. A
        // reference that has already been collected yields null, and nothing is dismissed.
        if (pendingDialog != null) {
            pendDialog = pendingDialog.get();
            pendingDialog = null;
        }
        if (pendDialog != null) {
            LogManager.info("DialogUtils", "showLoginDialog 存在一个了 先取消");
            dismissSafely(pendDialog);
        }
        ShowableDialog loginDialog =
                UiBridge.impl.getDialogFactory().createLoginDialog(context, null);
        if (loginDialog == null) {
            loginDialog = new LoginDialog(context);
        }
        loginDialog.show();
        return loginDialog;
    }


    /**
     * Same flow as showLoginDialog, but the tip message is passed to both the factory and the
     * fallback dialog. It also returns null when a login dialog is showing or the context is null.
     */
    public static ShowableDialog showLoginDialogWithTip(Context context, String message) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-13");
        Dialog pendDialog = null;
        if (!LoginDialog.sShowing && context != null) {
            if (pendingDialog != null) {
                pendDialog = pendingDialog.get();
                pendingDialog = null;
            }

            if (pendDialog != null) {
                dismissSafely(pendDialog);
            }

            ShowableDialog loginDialog = UiBridge.impl.getDialogFactory()
                    .createLoginDialog(context, message);
            if (loginDialog == null) {
                loginDialog = new LoginDialog(context, message);
            }

            loginDialog.show();
            return loginDialog;
        } else {
            if (context == null) {
                LogManager
                        .info(
                                "DialogUtils",
                                "showLoginDlg-13"
                                        + " context null, isShow:"
                                        + LoginDialog.sShowing);
            } else {
                LogManager.info("DialogUtils", "showLoginDlg-13" + " isShow:" + LoginDialog.sShowing);
            }

            return null;
        }
    }

    /**
     * Click handler used by showLoginPrompt. It closes the prompt and opens the login dialog only
     * when the activity is not finishing, which avoids showing a dialog on an activity that is
     * going away.
     */
    private static void onLoginPromptClick(
            Activity activity, DialogInterface dialog, int which) {
        dismissSafely(dialog);
        if (!activity.isFinishing()) {
            showLoginDialog(activity);
        }
    }

    /**
     * Both handlers clear the field whichever dialog they are attached to. They are attached only
     * to the prompt from showToLoginAndBindDialog, so closing that prompt forgets it.
     */
    private static void clearPendingOnDismiss(DialogInterface dialog) {
        pendingDialog = null;
    }

    private static void clearPendingOnCancel(DialogInterface dialog) {
        pendingDialog = null;
    }

    /**
     * Shows a MessageDialog with a title, content and one button. The runnable is handed over as
     * the confirm action.
     */
    public static Dialog showLongTextDialog(
            Context context, String title, String message, String btn, Runnable runnable) {
        LogManager.info("DialogUtils", "[showLongTextDialog]");
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setButtonText(btn);
        dialog.setConfirmAction(runnable);
        dialog.show();
        return dialog;
    }

    /**
     * The selected position sets only the initial highlight. Each tap is forwarded to the
     * listener, when one is given, before the dialog closes, so the callback runs while the dialog
     * is still showing.
     */
    public static void showSelectListDialog(
            Context context,
            final List<TextItemAdapter.TextItem> items,
            int selectedPosition,
            final OnItemClickListener listener) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-12");
        final ListDialog dialog = new ListDialog(context, "");
        final TextItemAdapter adapter = new TextItemAdapter(context);
        adapter.setSelectedPosition(selectedPosition);
        dialog.setListAdapter(adapter);
        adapter.setItemClickListener(
                new OnItemClickListener() {

                    @Override
                    public void onItemClick(BaseRecyclerAdapter baseAdapter, int position) {
                        if (listener != null) {
                            listener.onItemClick(baseAdapter, position);
                        }
                        dialog.dismiss();
                    }
                });

        adapter.setItems(items);
        dialog.show();
    }

    /**
     * Attaches to the top activity that ActivityTracker reports. It returns null when there is
     * none, and no dialog is created.
     */
    public static Dialog showActivityDialog() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            return null;
        }
        BaseDialog dialog = new CachePopupDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * Five fixed speeds, shown as a three-column grid in portrait and a horizontal row in
     * landscape. A tap applies the speed at once and keeps the dialog open. The close button is
     * the only way out.
     */
    public static Dialog showPlaybackSpeedDialog(
            Context context,
            final DialogInterface.OnClickListener listener) {

        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-6");
        final Dialog dialog = new BaseDialog(context, 2131820781);
        View questionView = View.inflate(context, 2131427416, null);
        RecyclerView recyclerView =
                questionView.findViewById(2131231662);

        int width, height;
        // 竖屏下GridLayout，横屏下LinearLayout
        if (ScreenUtils.isPortraitMode()) {
            width = getDimensionSize(context, 2131101223);
            height = getDimensionSize(context, 2131102146);
            recyclerView.setLayoutManager(
                    new KwGridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new ItemSpacingDecoration2(10, 20));
        } else {
            width = getDimensionSize(context, 2131102645);
            height = getDimensionSize(context, 2131102054);
            recyclerView.setLayoutManager(
                    new KwLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new ItemSpacingDecoration2(0, 50));
        }
        dialog.setContentView(questionView, new ViewGroup.LayoutParams(width, height));

        final Float[] speeds = new Float[]{0.5f, 1.0f, 1.25f, 1.5f, 2.0f};

        Float currentSpeed = IxroVikPlayHelper.getInstance().getPlaySpeed();
        final SpeedAdapter adapter = new SpeedAdapter(context, speeds);
        // index stays 0 when the current speed matches no entry, so 1.75f highlights 0.5x.
        // Float.equals compares exactly, so 1.0f matches index 1. getPlaySpeed() must not return
        // null, because equals is called on it.
        int index = 0;
        for (int i = 0; i < speeds.length; i++) {
            if (currentSpeed.equals(speeds[i])) {
                index = i;
                break;
            }
        }
        adapter.setSelected(index);
        adapter.setItemClickListener(
                new OnItemClickListener() {

                    @Override
                    public void onItemClick(BaseRecyclerAdapter baseAdapter, int position) {
                        IxroVikPlayHelper.getInstance().setPlaySpeed(speeds[position]);
                        if (listener != null) {
                            // The listener receives null as the DialogInterface and the tapped
                            // index as which, so it must not use the dialog argument.
                            listener.onClick(null, position);
                        }
                        // The highlight moves only after the new speed is set on the player.
                        adapter.setSelected(position);
                    }
                });

        recyclerView.setAdapter(adapter);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View i) {
                dismissSafely(dialog);
            }
        };

        TextView ok = questionView.findViewById(2131230902);
        if (ok != null) {
            ok.setOnClickListener(click);
        }
        dialog.show();

        return dialog;
    }

    /**
     * One-button dialog that delegates to showConfirmDialog, so it uses the same single-button
     * layout and the BUTTON_POSITIVE report.
     */
    public static Dialog showTipDialog(
            Context context, String title, String message, String btn,
            final DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, title, message, btn, listener);
    }

    /**
     * Creates and shows a TipDialog with no further setup, and returns nothing.
     */
    public static void showTipDialog(Context context) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-39");
        final Dialog dialog = new TipDialog(context);
        dialog.show();
    }

    // 选项列表框
    public static Dialog showOptionListDialog(
            Context context,
            final List<String> dataList,
            final IndexSelectListener listener) {

        // Grid of strings with 3 columns at 490x470dp in portrait and 4 columns at 735x441dp in
        // landscape. A tap only marks the selection. Confirm reports the selected index, and both
        // buttons close the dialog.
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-34");
        final Dialog dialog = new Dialog(context, 2131820781);
        int width, height, columnCount, columnDivider;

        int layoutId;
        if (ScreenUtils.isPortraitMode()) {
            layoutId = 2131427839;
            width = ResourcesCache.INSTANCE.dpToPx(490f);
            height = ResourcesCache.INSTANCE.dpToPx(470f);
            columnDivider = ResourcesCache.INSTANCE.dpToPx(6.5f);
            columnCount = 3;
        } else {
            layoutId = 2131427838;
            width = ResourcesCache.INSTANCE.dpToPx(735f);
            height = ResourcesCache.INSTANCE.dpToPx(441f);
            columnDivider = ResourcesCache.INSTANCE.dpToPx(7.5f);
            columnCount = 4;
        }
        View questionView = View.inflate(context, layoutId, null);

        dialog.setContentView(questionView, new ViewGroup.LayoutParams(width, height));

        final RecyclerViewWrapper recyclerView =
                questionView.findViewById(2131231662);

        TopThresholdDecoration itemDecoration2 =
                new TopThresholdDecoration(
                        columnCount, columnDivider, true);
        GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration2);
        final StringListAdapter adapter = new StringListAdapter(context, dataList);
        adapter.setItemClickListener(
                new OnItemClickListener() {

                    @Override
                    public void onItemClick(BaseRecyclerAdapter baseAdapter, int position) {
                        adapter.setSelectedIndex(position);
                    }
                });

        recyclerView.setAdapter(adapter);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View i) {
                // The dialog is dismissed before the id is checked, so both buttons close it.
                // Confirm with no selection (index below 0) closes without calling the listener,
                // and with a selection it needs a non-null listener.
                dialog.dismiss();
                int id = i.getId();
                if (id == 2131230882) {
                    if (adapter.getSelectedIndex() < 0) {
                        return;
                    }
                    listener.onItemSelected(adapter.getSelectedIndex());
                }
            }
        };

        TextView ok = questionView.findViewById(2131230882);
        if (ok != null) {
            ok.setOnClickListener(click);
        }
        TextView cancel = questionView.findViewById(2131230876);
        if (cancel != null) {
            cancel.setOnClickListener(click);
        }
        dialog.show();

        // The window is adjusted after show: the width is kept, the height switches to
        // WRAP_CONTENT in place of the fixed content height, and the decor padding is zeroed so
        // the content fills the window.
        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setBackgroundDrawableResource(2131034346);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(attributes);
        }
        return dialog;
    }

    /**
     * Wraps SelectListDialog with a fixed confirm label. The selection result comes back through
     * its own confirm listener.
     */
    public static Dialog showConfirmListDialog(
            Context context,
            final List<String> dataList,
            SelectListDialog.OnSelectConfirmListener listener) {

        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-15");
        final Dialog dialog =
                new SelectListDialog(
                        context, "确定", dataList, listener);
        dialog.show();
        return dialog;
    }


    /**
     * Single-button form: btn2 and btn3 are null, so showCustomDialog counts one label and btn1
     * reports BUTTON_POSITIVE.
     */
    public static Dialog showConfirmDialog(
            Context context,
            String title,
            String message,
            String btn1,
            final DialogInterface.OnClickListener listener) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-1");
        return showButtonDialog2(context, title, message, btn1, null, null, listener);
    }

    /**
     * Two-button form: btn1 reports BUTTON_POSITIVE, btn2 BUTTON_NEGATIVE.
     */
    public static Dialog showConfirmDialog(
            Context context, String title, String message, String btn1, String btn2,
            final DialogInterface.OnClickListener listener) {
        return showButtonDialog(context, title, message, btn1, btn2, listener);
    }

    /**
     * Two-label form with btn3 null. When both labels are non-empty, showCustomDialog counts two
     * and uses the two-button layout.
     */
    public static Dialog showButtonDialog(
            Context context,
            String title,
            String message,
            String btn1,
            String btn2,
            final DialogInterface.OnClickListener listener) {

        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-3");
        return showButtonDialog2(context, title, message, btn1, btn2, null, listener);
    }

    /**
     * Two buttons: btn1 reports BUTTON_POSITIVE, btn2 BUTTON_NEGATIVE.
     */
    public static Dialog showTwoButtonDialog(
            Context context, String title, String message, String btn1, String btn2,
            final DialogInterface.OnClickListener listener) {
        return showButtonDialog(context, title, message, btn1, btn2, listener);
    }

    /**
     * Same as showButtonDialog; its styling follows the skin because isWhiteMode is false further
     * down.
     */
    public static Dialog showSimpleWhiteDialog(
            Context context, String title, String message, String btn1, String btn2,
            final DialogInterface.OnClickListener listener) {
        return showButtonDialog(context, title, message, btn1, btn2, listener);
    }

    public static Dialog showAlertDialog(
            Context context, String title, String message, String btn1, String btn2,
            final DialogInterface.OnClickListener listener) {
        return showButtonDialog(context, title, message, btn1, btn2, listener);
    }

    public static Dialog showChoiceDialog(
            Context context, String title, String message, String btn1, String btn2,
            final DialogInterface.OnClickListener listener) {
        return showButtonDialog(context, title, message, btn1, btn2, listener);
    }

    public static Dialog showDeleteConfirmDialog(
            Context context, String title, String message, String btn1, String btn2,
            final DialogInterface.OnClickListener listener) {
        return showButtonDialog(context, title, message, btn1, btn2, listener);
    }

    public static Dialog showRecommendConfirmDialog(
            Context context, String title, String message, String btn1, String btn2,
            final DialogInterface.OnClickListener listener) {
        return showButtonDialog(context, title, message, btn1, btn2, listener);
    }

    /**
     * Alias for showKaraokeDialog.
     */
    public static Dialog showKaraokeSettingDialog(Context context) {
        return showKaraokeDialog(context);
    }

    /**
     * Alias for showSkipTimeDialog with the same book id and millisecond duration.
     */
    public static Dialog showChapterSettingDialog(Context context, long bookId, int duration) {
        return showSkipTimeDialog(context, bookId, duration);
    }

    /**
     * Lists the user's playlists except excludeName, the one the songs already belong to.
     */
    public static Dialog showPlaylistPicker(
            Context context, String excludeName, PlaylistPickerDialog.OnPlaylistSelectedListener listener) {
        Dialog dialog = new PlaylistPickerDialog(context, excludeName, listener);
        dialog.show();
        return dialog;
    }

    /**
     * Passes an empty tip, so the tip view is hidden, and isWhiteMode false, so the colours follow
     * the skin.
     */
    public static Dialog showButtonDialog2(
            Context context,
            String title,
            String message,
            String btn1,
            String btn2,
            String btn3,
            final DialogInterface.OnClickListener listener) {

        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-4");
        return showCustomDialog(
                context, false, title, message, "", btn1, btn2, btn3, listener);
    }

    /**
     * Like showButtonDialog2, but btnTips is shown in its own view when it is non-empty.
     */
    public static Dialog showFullButtonDialog(
            Context context,
            String title,
            String message,
            String btnTips,
            String btn1,
            String btn2,
            String btn3,
            final DialogInterface.OnClickListener listener) {

        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-5");
        return showCustomDialog(
                context, false, title, message, btnTips, btn1, btn2, btn3, listener);
    }

    /**
     * The same content layout as the privacy dialog, but with a different width dimension. Height
     * wraps the content.
     */
    private static Dialog createWhiteDialog(Context context) {
        int dialogWidth = getDimensionSize(context, 2131100490);
        return createDialog(context, dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // 适配普通按钮类型的dialog
    public static Dialog showCustomDialog(
            final Context context,
            final boolean isWhiteMode,
            String title,
            String message,
            String btnTips,
            String btn1,
            String btn2,
            String btn3,
            final DialogInterface.OnClickListener listener) {

        // A null context returns null before anything is built. showConfigDialog and
        // showLoginPrompt callers pass that null result through.
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-8");
        if (context == null) {
            return null;
        }
        final Dialog dialog = createWhiteDialog(context);
        final View root = dialog.findViewById(2131230976);

        final ViewGroup buttonContainer = root.findViewById(2131231299);

        final TextView tvMsg = root.findViewById(2131231918);
        // The tip view is visible only when btnTips is non-empty; an empty string or null hides
        // it.
        final TextView btnTipsView = root.findViewById(2131231920);
        tvMsg.setText(message);
        if (!TextUtils.isEmpty(btnTips)) {
            btnTipsView.setVisibility(View.VISIBLE);
            btnTipsView.setText(btnTips);
        } else {
            btnTipsView.setVisibility(View.GONE);
        }
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Theme styling is used when forced by the caller or when the skin is in deep mode.
        boolean isThemeMode = isWhiteMode || SkinManager.getInstance().isDeepMode();

        // btnCount ends as the number of non-empty labels: 2, plus 1 when btn1 is set, minus 1 for
        // each of btn2 and btn3 that is empty. For example, "OK", "Cancel" and null give 2+1−0−1 =
        // 2. All three empty gives 0, which means no layout and a hidden container.
        int btnCount = 2;
        int subContentId;
        if (isThemeMode) {
            /**主题模式*/
            root.setBackground(context.getResources().getDrawable(2131166091));
            ViewBatchUtils.setTextColor(context.getResources().getColor(2131034228), tvMsg,
                    btnTipsView);
        } else {
            /**白色主题*/
            root.setBackground(context.getResources().getDrawable(2131166101));
            ViewBatchUtils.setTextColor(context.getResources().getColor(2131034578), tvMsg,
                    btnTipsView);
        }
        if (!TextUtils.isEmpty(btn1)) {
            btnCount++;
        }
        if (TextUtils.isEmpty(btn2)) {
            btnCount--;
        }
        if (TextUtils.isEmpty(btn3)) {
            btnCount--;
        }
        final View buttonLayout;
        // Two- and three-button rows have separate theme and light layouts. The one-button row
        // uses a single layout, the same one showWhiteDialog uses.
        switch (btnCount) {
            case 2:
                subContentId =
                        isThemeMode ? 2131427726 : 2131427727;
                buttonLayout = View.inflate(context, subContentId, null);
                break;
            case 3:
                subContentId =
                        isThemeMode ? 2131427722 : 2131427723;
                buttonLayout = View.inflate(context, subContentId, null);
                break;
            case 1:
                buttonLayout = View.inflate(context, 2131427691, null);
                break;
            default:
                buttonLayout = null;
        }
        // A final copy is needed because the listener below is an anonymous class that captures
        // it.
        final int finalBtnCount = btnCount;
        if (dialog instanceof ThemeAwareDialog) {
            final ThemeAwareDialog templeDialog = (ThemeAwareDialog) dialog;
            templeDialog.setDeepModeForced(isWhiteMode);
            templeDialog.setListener(
                    new ThemeAwareDialog.DeepModeListener() {
                        @SuppressLint("ResourceAsColor")
                        @Override
                        public void onDeepModeChanged(boolean isFullThemeMode) {
                            // The buttons are looked up in the container when the event arrives,
                            // since the row is added after this listener is set.
                            final TextView okButton = buttonContainer.findViewById(2131230876);
                            final TextView highLightButton = buttonContainer.findViewById(2131230878);
                            if (isFullThemeMode) {
                                ViewBatchUtils.setTextColor(
                                        SkinManager.getInstance().getColor(2131034223), okButton, highLightButton);
                                ViewBatchUtils.setBackgroundResource(2131165337, okButton, highLightButton);
                                root.setBackground(context.getResources().getDrawable(2131166091));
                                tvMsg.setTextColor(context.getResources().getColor(2131034228));
                            } else {
                                ViewBatchUtils.setTextColor(
                                        SkinManager.getInstance().getColor(2131034568), okButton, highLightButton);
                                // In light mode the button background depends on the count: three
                                // buttons and two buttons use different resources, and a single
                                // button keeps its background.
                                switch (finalBtnCount) {
                                    case 3:
                                        ViewBatchUtils.setBackgroundResource(
                                                2131034567, okButton, highLightButton);
                                        break;
                                    case 2:
                                        ViewBatchUtils.setBackgroundResource(
                                                2131165340, okButton, highLightButton);
                                        break;
                                    default:
                                        break;
                                }
                                root.setBackground(context.getResources().getDrawable(2131166101));
                                tvMsg.setTextColor(context.getResources().getColor(2131034578));
                            }
                        }
                    });
        }

        final View.OnClickListener click =
                new View.OnClickListener() {

                    @Override
                    public void onClick(View i) {
                        // A null listener turns every button into a plain close. Otherwise no
                        // button dismisses, and the listener must do it.
                        if (listener == null) {
                            dismissSafely(dialog);
                            return;
                        }
                        int id = i.getId();
                        // btn2 sits on the cancel id and reports BUTTON_NEGATIVE, btn3 sits on the
                        // highlight id and reports BUTTON_NEUTRAL, and btn1 reports
                        // BUTTON_POSITIVE.
                        if (id == 2131230876) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else if (id == 2131230878) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        } else if (id == 2131230882) {
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                };
        if (buttonLayout != null) {
            TextView buttonOk = buttonLayout.findViewById(2131230882);
            if (buttonOk != null) {
                buttonOk.setText(btn1);
                buttonOk.setOnClickListener(click);
                // The confirm button gets its skin text colour and tint once at build time. The
                // deep-mode listener above does not restyle it.
                buttonOk.setTextColor(SkinManager.getInstance().getColor(2131034174));
                ColorTintHelper.getInstance()
                        .tintView(buttonOk, SkinManager.getInstance().getColor(2131034612));
            }

            TextView buttonCancel = buttonLayout.findViewById(2131230876);
            if (buttonCancel != null) {
                buttonCancel.setText(btn2);
                buttonCancel.setOnClickListener(click);
            }

            TextView highlightButton = buttonLayout.findViewById(2131230878);
            if (highlightButton != null) {
                highlightButton.setText(btn3);
                highlightButton.setOnClickListener(click);
            }

            buttonContainer.setVisibility(View.VISIBLE);
            buttonContainer.addView(buttonLayout);
        } else {
            buttonContainer.setVisibility(View.GONE);
        }

        dialog.show();
        return dialog;
    }

    /**
     * Opens a BigMessageDialog that loads the url only when WebViewChecker reports WebView
     * support. Otherwise a failure toast is shown and no dialog appears.
     */
    public static void showWebPageDialog(Context context, String title, String url) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-28");
        if (WebViewChecker.isWebViewSupported()) {
            new BigMessageDialog(context, title, url).show();
        } else {
            ToastHelper.showToast("页面加载失败，请稍后重试");
        }
    }

    /**
     * Shows a VipInfoDialog on the top activity. When there is none, nothing happens.
     */
    public static void showFeatureDialog(VipUserGroup vipInfo) {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null) {
            new VipInfoDialog(activity, vipInfo).show();
        }
    }

    /**
     * Scrollable text box sized by orientation like the option list. Its single button only closes
     * it.
     */
    public static Dialog showTextDialog(
            Context context, final String title, final String message) {

        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-35");
        final Dialog dialog = new Dialog(context, 2131820781);
        int width, height;
        int layoutId;
        if (ScreenUtils.isPortraitMode()) {
            layoutId = 2131427837;
            width = ResourcesCache.INSTANCE.dpToPx(490f);
            height = ResourcesCache.INSTANCE.dpToPx(470f);
        } else {
            layoutId = 2131427836;
            width = ResourcesCache.INSTANCE.dpToPx(735f);
            height = ResourcesCache.INSTANCE.dpToPx(441f);
        }
        View questionView = View.inflate(context, layoutId, null);

        dialog.setContentView(questionView, new ViewGroup.LayoutParams(width, height));

        // The title view must exist in both layouts, since it is used without a null check.
        TextView titie = questionView.findViewById(2131231921);
        titie.setText(title);

        TextView textView = questionView.findViewById(2131231919);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setText(message);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View i) {
                dialog.dismiss();
            }
        };

        TextView ok = questionView.findViewById(2131230882);
        if (ok != null) {
            ok.setOnClickListener(click);
        }
        dialog.show();

        final Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setBackgroundDrawableResource(2131034346);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(attributes);
        }
        return dialog;
    }

    /**
     * Returns null for an empty message or a null context. Otherwise it shows a tip that closes on
     * outside touch and sets AdManager.pendingState to 1 after showing.
     */
    public static Dialog showMessageDialog(Context context, String message) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-19");
        if (!TextUtils.isEmpty(message) && context != null) {
            final TipTextDialog dialog = new TipTextDialog(context, 2131820781);
            dialog.setText(message);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            AdManager.pendingState = 1;
            return dialog;
        }
        return null;
    }

    /**
     * Builds a dialog from a DialogConfig with a fixed title, using the default listener when none
     * is set. It shows two buttons only when both confirmText and cancelText are non-empty, and
     * one button otherwise.
     */
    private static Dialog showConfigDialog(Context context, final DialogConfig config) {
        if (config != null && context != null) {
            DialogInterface.OnClickListener listener =
                    config.listener == null ? DialogConfig.defaultListener : config.listener;
            String defaultTitle =
                    context.getString(2131755143);
            if (!TextUtils.isEmpty(config.confirmText) && !TextUtils.isEmpty(config.cancelText)) {
                return showButtonDialog(
                        context, defaultTitle, config.message, config.confirmText, config.cancelText, listener);
            } else {
                return showConfirmDialog(
                        context, defaultTitle, config.message, config.confirmText, listener);
            }
        }
        return null;
    }

    /**
     * Login prompt shown on MainActivity. type 1 uses one message and any other type uses another.
     * It returns null without a main activity or while a login dialog is showing. The new prompt
     * is tracked in pendingDialog so a later login dialog can close it.
     */
    public static Dialog showToLoginAndBindDialog(
            final int type) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-25");
        final MainActivity activity = MainActivity.getMainActivity();
        if (activity == null) {
            return null; // 拦截操作
        }
        if (LoginDialog.sShowing) {
            LogManager.info("DialogUtils", "showToLoginAndBindDialog 已经展示登陆了，不在展示");
            return null;
        }
        // This local shadows the static field, which is therefore reached through the class name
        // in the lines below.
        Dialog pendingDialog = null;
        if (DialogUtils.pendingDialog != null) {
            pendingDialog = DialogUtils.pendingDialog.get();
            DialogUtils.pendingDialog = null;
        }
        if (pendingDialog != null) {
            LogManager.info("DialogUtils", "showToLoginAndBindDialog 存在一个了 先取消");
            dismissSafely(pendingDialog);
        }
        String noLoginRecommend = activity.getResources().getString(2131755131);

        String title = "";
        String content = (type == 1) ? activity.getResources().getString(2131755132) : noLoginRecommend;
        String confirmBtn = "立即登录";
        DialogInterface.OnClickListener listener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If pendingDialog still points at this prompt when showLoginDialog runs,
                        // showLoginDialog dismisses it a second time, which has no further effect.
                        dismissSafely(dialog);
                        DialogUtils.showLoginDialog(activity);
                    }
                };

        Dialog dialog = DialogUtils.showConfirmDialog(activity, title, content, confirmBtn, listener);
        if (dialog != null) {
            // Dismissing or cancelling the prompt clears pendingDialog. The field is set only
            // after these listeners are attached.
            dialog.setOnDismissListener(DialogUtils::clearPendingOnDismiss);
            dialog.setOnCancelListener(DialogUtils::clearPendingOnCancel);
            DialogUtils.pendingDialog = new WeakReference<>(dialog);
        }
        return dialog;
    }


    /**
     * Shows the prompt only for a live activity. Its confirm goes through onLoginPromptClick,
     * which checks again that the activity is not finishing.
     */
    public static void showLoginPrompt(final Activity activity, String message) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-18");
        if (activity != null && !activity.isFinishing()) {
            showConfirmDialog(activity, "", message, "立即登录", (dialog, which) -> onLoginPromptClick(activity, dialog, which));
        }
    }

    /**
     * Shows a TrafficLimitDialog for the given index on the top activity, and returns null when
     * there is none.
     */
    public static Dialog showCustomActivityDialog(int index) {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            return null;
        }
        BaseDialog dialog = new TrafficLimitDialog(activity, index);
        dialog.show();
        return dialog;
    }

    /**
     * Does nothing when MainActivity has no current instance. Otherwise it asks MainActivity to
     * show the VIP prompt for this tracking name.
     */
    private static void openPage(String trackName) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-16");
        final MainActivity activity = MainActivity.getMainActivity();
        if (activity != null) {
            activity.showVipPrompt(trackName, false);
        }
    }

    /**
     * A null dialog is ignored. IllegalArgumentException and IllegalStateException from dismiss
     * are swallowed, so callers can close a dialog whose window or activity is already gone.
     */
    public static void dismissSafely(DialogInterface dialog) {
        LogManager.debug("DialogUtils", "cancel");
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
        }
    }

    /**
     * Every dialog built here is a ThemeAwareDialog on the shared content layout. The root and
     * button-container ids that callers look up come from this layout.
     */
    private static Dialog createDialog(Context context, int width, int height) {
        final Dialog dialog = new ThemeAwareDialog(context, 2131820781);

        View questionView = View.inflate(context, 2131427412, null);
        dialog.setContentView(questionView, new ViewGroup.LayoutParams(width, height));
        return dialog;
    }

    /**
     * Returns the dimension as whole pixels through getDimensionPixelSize.
     */
    private static int getDimensionSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Delegates to openPage, which uses MainActivity whichever activity is passed in.
     */
    public static void openPageFromActivity(Activity activity, String trackName) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-22");
        openPage(trackName);
    }

    /**
     * Ad popup whose image is loaded through Glide at size 500 with centre crop, circle and corner
     * transforms. Tapping the image opens the ad page and logs the jump, the skip view closes the
     * dialog, and a message-bus event also closes it.
     */
    public static Dialog showAdDialog(
            Context context, final AdItem adItem) {

        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-31");
        final Dialog dialog = new BaseDialog(context, 2131820781);
        View questionView = View.inflate(context, 2131427392, null);
        dialog.setContentView(questionView);
        ImageView imageView = questionView.findViewById(2131231095);
        final ImageView skipView = questionView.findViewById(2131231094);
        // 圆角角度
        int radious = context.getResources().getDimensionPixelOffset(2131100778);
        Log.e("kuwolog", "radious:" + radious);
        KwRequestOptions options =
                GlideCacheUtil.getDefaultOptions()
                        .override(500)
                        .centerCrop()
                        .transform(
                                new CircleCrop(),
                                new CornerTransform(context, radious));
        // adItem must be non-null, because its picture is read here before any null check.
        GlideCacheUtil.getContextManager(KwApp.getInstance())
                .load(adItem.pic)
                .apply(options)
                .into(imageView);

        final View.OnClickListener click =
                new View.OnClickListener() {

                    @SuppressLint("NonConstantResourceId")
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case 2131230882:
                            case 2131231095:
                                Activity activity = MainActivity.getMainActivity();
                                // The ad page opens only with a skip URL and a live MainActivity.
                                // Otherwise a warning is logged. The dialog closes in both cases.
                                if (adItem != null
                                        && StringUtils.isNotEmpty(adItem.skipUrl)
                                        && activity != null) {
                                    Intent intent =
                                            new Intent(activity, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("url", adItem.skipUrl);
                                    activity.startActivity(intent);
                                    // 广告跳转的日志上报
                                    AdLogManager.sendLog(
                                            AdUrlManagerUtils.buildAdLogUrl(adItem, 1), "");
                                } else {
                                    CloudLogger.warn("DialogUtils", " showAdDialog AdInfo skipUrl is null");
                                }
                                dismissSafely(dialog);
                                break;
                            case 2131231094:
                                dismissSafely(dialog);
                                break;
                            default:
                                break;
                        }
                    }
                };

        skipView.setOnClickListener(click);
        imageView.setOnClickListener(click);

        dialog.show();
        // Outside touches do not close the ad, so it is dismissed only by a tap or the bus event.
        dialog.setCanceledOnTouchOutside(false);

        // When the message bus delivers id 5000, the ad dialog is closed through dismissSafely.
        MessageManager.getInstance()
                .subscribeById(
                        5000,
                        new MessageManager.Subscriber() {
                            @Override
                            public void call() {
                                dismissSafely(dialog);
                            }
                        });

        return dialog;
    }

    /**
     * Returns null for a null track. A track with rid ≤ 0 and a cloud URL opens at once. A track
     * with null or at most one net resource, no auth info, or auth state 0 is auth-checked first,
     * and the dialog then appears asynchronously while null is returned. Any other track opens at
     * once.
     */
    public static Dialog showDownloadQualityDialog(
            final Context context, final Music music,
            final cn.zenrevik.kwmusiccar.ui.dialog.OnItemClickListener<QualityItem> callback) {

        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-9");
        if (music == null) {
            return null;
        }

        String cloudUrl = ServiceHub.getCloudDriverMgr().getCloudUrl(music);
        if (music.rid <= 0L && !TextUtils.isEmpty(cloudUrl)) {
            DownloadQualityDialog downDialog = new DownloadQualityDialog(context);
            downDialog.setData(music, callback);
            downDialog.show();
            return downDialog;
        } else if (music.getNetResources() == null || music.getNetResources().size() <= 1 || music.getAuthInfo() == null || music.getAuthInfo().state == 0) {
            MusicAuthChecker.startAuthCheck(music, new MusicAuthChecker.AuthCallback() {
                @Override
                public void onSuccess() {
                    DownloadQualityDialog downDialog = new DownloadQualityDialog(context);
                    downDialog.setData(music, callback);
                    downDialog.show();
                }

                @Override
                public void onFail() {
                    // On a failed auth check only a debug line is written, so the user sees no
                    // dialog and no error.
                    LogManager.debug("demoUserDown", "onFailed");
                }
            });
            return null;
        } else {
            DownloadQualityDialog downDialog = new DownloadQualityDialog(context);
            downDialog.setData(music, callback);
            downDialog.show();
            return downDialog;
        }
    }

    /**
     * Creates and shows a DownloadQualityListDialog with no data set here, and returns it.
     */
    public static Dialog showSpecialDialog(Context context) {
        LogManager.debug("DialogUtils", "showSimpleWhiteDialog-21");
        BaseDialog dialog = new DownloadQualityListDialog(context);
        dialog.show();
        return dialog;
    }
}
