/*
 * Shows two caller-supplied quality lists for the song being played and closes itself when
 * playback moves to another song. setHostMusic and setAdapters must be called before the first
 * show: show compares hostMusic with the current song, and onCreate binds the adapters once,
 * hiding any list whose adapter is missing or empty. A music listener on MessageId.typeSlot3
 * dismisses the dialog when a different song is prepared. The registered flag keeps that listener
 * added once while show, onCreate and attach add it and detach, cancel and dismiss remove it.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyKaraokeListener;
import app.ui.facade.UiBridge;
import app.base.task.AdvancedPlayListener;
import app.log.LogManager;
import app.adapter2.BaseRecyclerAdapter;
import app.player5.ServiceHub;
import app.skin.SkinManager;

public class QualityListDialog extends ThemeAwareDialog {

    protected View rootView;
    private TextView titleView;
    private TextView confirmButton;
    private RecyclerView primaryList;
    private RecyclerView secondaryList;
    private BaseRecyclerAdapter primaryAdapter;
    private BaseRecyclerAdapter secondaryAdapter;
    /**
     * Guards registerMusicListener and unregisterMusicListener, so repeated calls add or remove
     * the listener at most once.
     */
    private boolean registered = false;
    private Music hostMusic;
    private Context context;
    private final DeepModeListener themeListener = isDeepMode -> onThemeChanged(isDeepMode);
    /**
     * Closes the dialog when the prepared song does not equal hostMusic. With no host music set it
     * never closes, and since equals decides, a new instance equal to hostMusic keeps the dialog
     * open.
     */
    private final AdvancedPlayListener musicListener = new EmptyKaraokeListener() {
        @Override
        public void onMusicPrepared(Music nowMusic) {
            if (hostMusic != null) {
                if (!hostMusic.equals(nowMusic)) {
                    LogManager.debug("QualityListDialog", "switch music close");
                    DialogUtils.dismissSafely(QualityListDialog.this);
                }
            }
        }
    };
    private String title;

    public QualityListDialog(Context context, String title) {
        super(context, 2131820781);
        this.title = title;
        this.context = context;
    }

    private void registerMusicListener() {
        if (registered) {
            return;
        }
        registered = true;
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, musicListener);
    }

    private void unregisterMusicListener() {
        if (!registered) {
            return;
        }
        registered = false;
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, musicListener);
    }

    /**
     * Applies the theme, then redraws only the primary adapter.
     */
    private void onThemeChanged(boolean isDeepMode) {
        applyTheme(isDeepMode);
        if (this.primaryAdapter != null) {
            this.primaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a web page through JumpUtils with a fixed source tag, then dismisses.
     */
    private void onConfirmClick(View v) {
        JumpUtils.jumpToWebForSVipDefault(MainActivity.getMainActivity(), "tonequality_ZP_use", false);
        this.dismiss();
    }

    /**
     * Same sizing as DownloadQualityDialog.setupWindow: a width of 0 or less uses a dimension
     * resource, a height of 0 or less wraps content, and the vertical margins add UiBridge's
     * insets. It inflates rootView, so it must run before any view lookup.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupWindow(int preferredWidth, int preferredHeight) {
        int screenWidth = preferredWidth;
        if (screenWidth <= 0) {
            screenWidth = getContext().getResources().getDimensionPixelSize(2131101181);
        }
        int screenHeight = preferredHeight;
        if (screenHeight <= 0) {
            screenHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(screenWidth, screenHeight);
        int top = 0;
        int bottom = 0;
        Rect windowInsets = UiBridge.impl.getInsets();
        if (windowInsets != null) {
            top = windowInsets.top;
            bottom = windowInsets.bottom;
        }
        int topMargin = getContext().getResources().getDimensionPixelSize(2131100889) + top;
        int bottomMargin = getContext().getResources().getDimensionPixelSize(2131100889) + bottom;
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        rootView = View.inflate(this.getContext(), 2131427795, null);
        setContentView(rootView, params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Deep and normal skins use different drawables for the root, primary list and confirm button,
     * and different title colours. It needs rootView and the views bound in onCreate.
     */
    private void applyTheme(boolean isDeepMode) {
        if (isDeepMode) {
            ViewBatchUtils.setBackgroundDrawable(context.getDrawable(2131165515), rootView);
            ViewBatchUtils.setBackgroundDrawable(context.getDrawable(2131165517), primaryList);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034486), titleView);
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166130), confirmButton);

        } else {
            ViewBatchUtils.setBackgroundDrawable(context.getDrawable(2131165516), rootView);
            ViewBatchUtils.setBackgroundDrawable(context.getDrawable(2131165518), primaryList);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034488), titleView);
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(2131166131), confirmButton);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing 0 and 0 gives the default width and a wrapped height.
        setupWindow(0, 0);


        primaryList = rootView.findViewById(R.id.rv_list);
        primaryList.setLayoutManager(new KwLinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        // A list without an adapter or without rows is hidden rather than shown empty; adapters
        // set after onCreate are never bound.
        if (primaryAdapter != null && primaryAdapter.getItemCount() > 0) {
            primaryList.setAdapter(primaryAdapter);
        } else {
            primaryList.setVisibility(View.GONE);
        }

        secondaryList = rootView.findViewById(R.id.rv_list_temp);
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);
        secondaryList.setLayoutManager(new KwLinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        titleView = rootView.findViewById(R.id.tv_title);
        if (secondaryAdapter != null && secondaryAdapter.getItemCount() > 0) {
            secondaryList.setAdapter(secondaryAdapter);
        } else {
            secondaryList.setVisibility(View.GONE);
        }
        applyTheme(SkinManager.getInstance().isDeepMode());
        // The registered flag makes this a no-op when show has already registered the listener.
        registerMusicListener();
        this.setOnCancelListener((dialog) -> {
            onCancelled(dialog);
        });
        this.setOnDismissListener((dialog) -> {
            onDismissed(dialog);
        });
        // Theme changes reach onThemeChanged only from here on, once all views exist.
        setListener(this.themeListener);
    }

    public void setAdapters(BaseRecyclerAdapter primaryAdapter, BaseRecyclerAdapter secondaryAdapter) {
        this.primaryAdapter = primaryAdapter;
        this.secondaryAdapter = secondaryAdapter;
    }

    /**
     * Attach and detach keep the music listener registered only while the dialog has a window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerMusicListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterMusicListener();
    }

    /**
     * Shows only when no host music is set or it equals the current song; otherwise it only logs,
     * so a dialog built for a song that has since changed never appears. The listener is
     * registered before showing, so a switch while the dialog is visible closes it.
     */
    @Override
    public void show() {
        Music dialogMusic = this.hostMusic;
        Music nowMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (dialogMusic == null || dialogMusic.equals(nowMusic)) {
            registerMusicListener();
            super.show();
        } else {
            LogManager.debug("QualityListDialog", "QualityListDialog show return - hostMusic:" + dialogMusic + " nowMusic:" + nowMusic);
        }
    }

    /**
     * Cancel and dismiss both unregister; the registered flag makes the second call a no-op.
     */
    private void onCancelled(DialogInterface dialog) {
        this.unregisterMusicListener();
    }

    private void onDismissed(DialogInterface dialog) {
        unregisterMusicListener();
    }

    /**
     * Song the dialog belongs to; null turns off both the show check and the auto-close.
     */
    public void setHostMusic(@Nullable Music music) {
        this.hostMusic = music;
    }
}
