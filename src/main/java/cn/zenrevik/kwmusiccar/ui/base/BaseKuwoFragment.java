/*
 * Base for the app's pages: it builds or reuses the root view, drives page-in and page-out logging
 * and load-stage reporting, and relays bus events to subclass hooks. onCreateView inflates either
 * a subclass root layout or a shared frame with content and group slots, creates a TopBar over it,
 * then subscribes three listeners on MessageManager that onDestroyView removes again. onResume and
 * onPause call onFragmentResume and onFragmentPause, which pair reportPageIn with reportPageOut
 * around pageStartTime and notify the PlayController and the UiBridge delegate. Saved state,
 * whether from the system or handed back by a pager through setSavedState, restores the view
 * hierarchy and the PageLoadReporter.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.base.task.ModeListener;
import app.base.task.RepeatListener;
import app.bus.MessageManager;
import app.crypt.Base64Util;
import app.holder.SlotHolder;
import app.ixravio.KwLog;
import app.layout.TopBar;
import app.log.LogManager;
import app.log2.LogReporter;
import app.permission.PermissionUtils;
import app.player5.ServiceHub;
import app.ui.facade.UiBridge;

import ads.FreeModeCallback;

import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.statistics.SourceType;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public abstract class BaseKuwoFragment extends Fragment {
    private static final String TAG = BaseKuwoFragment.class.getSimpleName();

    private View rootView;
    private TopBar pageTracker;
    private String pageId;
    private PageLoadReporter pageLoadReporter;

    private PlayController pageController;

    protected SourceType sourceType;
    /**
     * Static, so one dialog is shared by every instance of every subclass; a new one is shown only
     * after the current one is dismissed, and any fragment's onDestroy dismisses it.
     */
    private static Dialog loadingDialog;
    /**
     * Layout ids set by subclasses before onCreateView; zero counts as unset, since each one is
     * tested with > 0.
     */
    private int rootLayoutRes, contentLayoutRes, contentHeightRes, groupLayoutRes;
    /**
     * container is the parent passed to the latest onCreateView, and it is updated even when the
     * cached root view is returned.
     */
    private ViewGroup contentContainer, container;
    /**
     * pageName and schemeUrl may be filled by parseSchemeParams; once pageName is non-null,
     * getPageName no longer reads the arguments.
     */
    protected String pageName = null, schemeUrl = null;
    private String schemePath = null;
    protected int pageIndex = 0;
    protected long pageStartTime;
    private PlayerStateManager.PlayerStateListener playerStateListener;

    /**
     * Builds the arguments that getPageName and getSourceType read back lazily, so these keys must
     * stay in step with those readers.
     */
    public static Bundle createArguments(String pageName, SourceType sourceType) {
        Bundle bundle = new Bundle();
        bundle.putString("keyPageName", pageName);
        bundle.putSerializable("keyPagePath", sourceType);
        return bundle;
    }

    /**
     * Registered in onCreateView and removed in onDestroyView. A token-check event replaces the
     * shared loading dialog, and a free-mode change goes to the TopBar, when one exists, and then
     * to the subclass hook.
     */
    private FreeModeCallback freeModeListener = new FreeModeCallback() {
        @Override
        public void onTokenStatusChecked() {
            DialogUtils.dismissSafely(loadingDialog);
            loadingDialog = DialogUtils.showToLoginAndBindDialog(1);
        }

        @Override
        public void onFreeModeChanged(FreeModeType freeModeType, long j) {
            if(pageTracker != null){
                pageTracker.setFreeMode(freeModeType,j);
            }
            BaseKuwoFragment.this.onFreeModeChanged(freeModeType, j);
        }
    };

    /**
     * Each repeat event calls updateLoginState with true whenever the subclass's needsLoginRefresh
     * returns true, whatever the event's flag; otherwise the flag is passed through.
     */
    private RepeatListener statusListener = new RepeatListener() {
        @Override
        public void setRepeat(boolean flag) {
            updateLoginState(needsLoginRefresh() || flag);
        }

        @Override
        public void onRepeatChanged() {
        }
    };

    /**
     * Progress events reach onPlayProgress only while the fragment is both resumed and visible, so
     * paused or hidden pages ignore them.
     */
    private ModeListener playProgressListener = new ModeListener() {
        @Override
        public void setPlayModeIndex(int playTime) {
            if (isResumed() && isVisible()) {
                onPlayProgress(playTime);
            }
        }
    };

    /**
     * Chooses the source path by priority. A non-empty schemePath yields a new SourceType with the
     * page name appended; failing that, a non-empty schemeUrl yields SourceType.getSchemePath
     * built from the pageName field; failing both, the cached path is returned. Only the last
     * branch caches: it reads keyPagePath from the arguments once and falls back to ROOT, so later
     * calls return the same object.
     */
    protected SourceType getSourceType() {
        if (!TextUtils.isEmpty(schemePath)) {
            return new SourceType(schemePath).appendChild(getPageName());
        } else if (!TextUtils.isEmpty(schemeUrl)) {
            return SourceType.getSchemePath(pageName);
        } else {
            if (sourceType == null && getArguments() != null) {
                sourceType = (SourceType) getArguments().get("keyPagePath");
            }
            if (sourceType == null) {
                sourceType = new SourceType(SourceType.ROOT);
            }
            return sourceType;
        }
    }

    protected void setContentLayoutAndHeight(int layoutRes, int heightRes) {
        contentLayoutRes = layoutRes;
        contentHeightRes = heightRes;
    }

    protected void onFreeModeChanged(FreeModeType freeModeType, long j) {
    }

    /**
     * endPageLoad, markPageLoadStage and markPageLoadStageTime do nothing until a PageLoadReporter
     * exists, which getPageLoadReporter or restored state supplies.
     */
    protected void endPageLoad() {
        if (pageLoadReporter == null) {
            return;
        }
        pageLoadReporter.restart();
    }

    /**
     * Logs the page type. When a page name exists, it also reports a PageIn event with the path
     * and scheme key and records that path as the current page. pageStartTime is set in every
     * case, so reportPageOut can measure the stay even for unnamed pages.
     */
    protected void reportPageIn() {
        KwLog.logError(getPageType());
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            SourceType sourceType = getSourceType();
            String path = null;
            if (sourceType != null) {
                path = sourceType.generatePath(true);
            }
            LogReporter.reportPageEvent(PageLog.LogType.PageIn, pageName, path,
                    getSchemeStatKey());
            LogReporter.saveCurrentPage(path);
        }
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.saveKuwoPageShowTime(pageStartTime);
    }

    /**
     * Returns null when no scheme url was parsed; otherwise the url's UTF-8 bytes are
     * Base64-encoded behind a URLSCHEME_ prefix.
     */
    protected String getSchemeStatKey() {
        if (!TextUtils.isEmpty(schemeUrl)) {
            return "URLSCHEME_" + Base64Util.encode(schemeUrl.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    protected void markPageLoadStage(String stageName) {
        if (pageLoadReporter == null) {
            return;
        }
        pageLoadReporter.endStage(stageName);
    }

    /**
     * Reads the JSON string stored under params; a missing, empty or unparsable value returns
     * false with the fields untouched. On success each optString result replaces its field, so an
     * absent key sets an empty string rather than null. The subclass hook runs before true is
     * returned, and an exception thrown inside it is caught and turns the result into false.
     */
    protected boolean parseSchemeParams(Bundle savedInstanceState, Bundle arguments) {
        if (arguments == null) {
            return false;
        }
        String params = arguments.getString("params");
        if (TextUtils.isEmpty(params)) {
            return false;
        }
        try {
            JSONObject jSONObject = new JSONObject(params);
            schemeUrl = jSONObject.optString("keySchemeUrl");
            schemePath = jSONObject.optString("keySchemePath");
            pageName = jSONObject.optString("keyPageName");
            onSchemeParamsParsed(savedInstanceState, jSONObject);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected void onSchemeParamsParsed(Bundle bundle, JSONObject jSONObject) {
    }

    /**
     * -1 is passed as the resource id for stages that have none.
     */
    protected void markPageLoadStageDefault(String pageLoadName) {
        markPageLoadStageTime(pageLoadName, -1);
    }

    /**
     * Reuses the current reporter, otherwise restores the one saved under isSendPageLoadStart,
     * otherwise creates a new one, so the result is never null.
     */
    public PageLoadReporter getPageLoadReporter(Bundle bundle) {
        if (pageLoadReporter == null && bundle != null) {
            pageLoadReporter = (PageLoadReporter) bundle.getParcelable("isSendPageLoadStart");
        }
        if (pageLoadReporter == null) {
            pageLoadReporter = new PageLoadReporter();
        }
        return pageLoadReporter;
    }

    /**
     * Passes the flag to applyNightMode on the TopBar, when the view exists, and on the UiBridge
     * implementation.
     */
    protected void updateLoginState(final boolean isDeepMode) {
        if (pageTracker != null) {
            pageTracker.applyNightMode(isDeepMode);
        }
        UiBridge.impl.applyNightMode(this, isDeepMode);
    }

    /**
     * Reports the page-out first, while pageStartTime still marks this visit. It then moves focus
     * to the root view, pauses the controller, stops the TopBar countdown and tells the delegate
     * the page is hidden.
     */
    public void onFragmentPause() {
        reportPageOut();
        LogManager.error(TAG, getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        View view = getView();
        if (view != null) {
            view.requestFocus();
        }
        PlayController controller = getPageController();
        if (controller != null) {
            controller.onPause();
        }
        if (pageTracker != null) {
            pageTracker.stopCountdown();
        }
        UiBridge.impl.getDelegate().onPageHide(this);
    }

    /**
     * Resumes the controller with the subclass's keep-alive, focus-restore and title-bar choices;
     * only then does reportPageIn restart the timer and selectCarPageMode publish this page's
     * code.
     */
    public void onFragmentResume() {
        PlayController controller = getPageController();
        if (controller != null) {
            controller.onResume(shouldKeepAlive(), needsFocusRestore(), needsTitleBar());
        }
        if (pageTracker != null) {
            pageTracker.exposeChildButton();
        }
        reportPageIn();
        LogManager.error(TAG, getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
        selectCarPageMode();
        UiBridge.impl.getDelegate().onPageShow(this);
    }

    /**
     * The duration sent is elapsed real time minus pageStartTime, for example 13500 - 10000 = 3500
     * ms, alongside a wall-clock timestamp. The current page is cleared to null even when no name
     * was reported.
     */
    protected void reportPageOut() {
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            SourceType sourceType = getSourceType();
            String path = sourceType != null ? sourceType.generatePath(true) : null;
            LogReporter.reportPageLog(PageLog.LogType.PageOut, pageName, path,
                    System.currentTimeMillis(), SystemClock.elapsedRealtime() - pageStartTime,getSchemeStatKey());

        }
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtils.onFragmentResult(this, requestCode, resultCode, data);
    }

    // 底部加载更多
    public void onVisibilityChanged(boolean isNext) {
        LogManager.info(TAG, " scrollNextPage isNext:" + isNext);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        UiBridge.impl.getDelegate().onFragmentCreate(this, bundle);
        LogManager.info(getLogTag(), "onCreate");
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        container = viewGroup;
        // A cached root view is returned as is, which also skips the TopBar creation and listener
        // registration below; only container is updated.
        if (rootView != null) {
            return rootView;
        }
        LogManager.info(getLogTag(), " onCreateView className:" + getClass().getSimpleName());
        View fitsSystemWindowsViewGroup;
        // A subclass root layout replaces the whole frame; otherwise layout_base is used, and its
        // content and group slots are filled from contentLayoutRes and groupLayoutRes.
        if (rootLayoutRes > 0) {
            View inflate = UiBridge.impl.getDelegate().createContentView(this, layoutInflater, rootLayoutRes, true, -1);
            rootView = inflate;
        } else {
            fitsSystemWindowsViewGroup = UiBridge.impl.getDelegate().createContentView(this, layoutInflater, R.layout.layout_base, false, contentLayoutRes > 0 ? R.id.layout_content : -1);
            contentContainer = fitsSystemWindowsViewGroup.findViewById(R.id.layout_content);
            ViewGroup groupContainer = fitsSystemWindowsViewGroup.findViewById(R.id.layout_group);
            // contentHeightRes is a dimension resource, converted to pixels and applied as the
            // content slot's fixed height.
            if (contentHeightRes > 0) {
                ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelOffset(contentHeightRes);
                contentContainer.setLayoutParams(layoutParams);
            }
            if (contentContainer != null && contentLayoutRes > 0) {
                View inflate = layoutInflater.inflate(contentLayoutRes, null);
                if (inflate != null) {
                    contentContainer.removeAllViews();
                    contentContainer.addView(inflate);
                }
            } else {
                contentContainer.setVisibility(View.GONE);
                fitsSystemWindowsViewGroup.setFitsSystemWindows(false);
            }
            if (groupContainer != null && groupLayoutRes > 0) {
                View groupView = layoutInflater.inflate(groupLayoutRes, null);
                if (groupView != null) {
                    groupContainer.removeAllViews();
                    groupContainer.addView(groupView);
                }
            }
            rootView = fitsSystemWindowsViewGroup;
        }
        // The TopBar is created only after rootView is final. The listeners are registered after
        // onContentViewCreated, so a subclass sets up its views before any of these bus events can
        // reach it.
        pageTracker = new TopBar(rootView, getSourceType(), getClass().getSimpleName());
        onContentViewCreated(layoutInflater, rootView, bundle);
        MessageManager.getInstance().addMessageListener(SlotHolder.OBSERVER_REPEAT, statusListener);
        MessageManager.getInstance().addMessageListener(SlotHolder.OBSERVER_FREE_MODE, freeModeListener);
        MessageManager.getInstance().addMessageListener(SlotHolder.OBSERVER_PLAY_MODE, playProgressListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        PermissionUtils.onFragmentDestroy(this);
        // The dialog is static, so this may dismiss one that another fragment showed.
        DialogUtils.dismissSafely(loadingDialog);
        LogManager.info(TAG, getClass().getSimpleName() + "@" + getPageId() + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Tears down the TopBar, then empties and drops rootView so that the next onCreateView
        // inflates afresh. playerStateListener is cleared as well, so a subclass has to call
        // setPlayerStateListener again before onResume will re-register it.
        if (pageTracker != null) {
            pageTracker.cancelCountdown();
            pageTracker.release();
        }
        pageTracker = null;
        if (rootView != null) {
            rootView.clearAnimation();
            rootView.clearFocus();
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).removeAllViews();
            }
        }
        rootView = null;
        playerStateListener = null;
        MessageManager.getInstance().removeMessageListener(SlotHolder.OBSERVER_REPEAT, statusListener);
        MessageManager.getInstance().removeMessageListener(SlotHolder.OBSERVER_FREE_MODE, freeModeListener);
        MessageManager.getInstance().removeMessageListener(SlotHolder.OBSERVER_PLAY_MODE, playProgressListener);
        PlayController controller = getPageController();
        if (controller != null) {
            controller.onDestroyView();
        }
        UiBridge.impl.getDelegate().onFragmentViewDestroy(this);
        super.onDestroyView();
        LogManager.info(TAG, getClass().getSimpleName() + ":onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        UiBridge.impl.getDelegate().onFragmentPause(this);
        LogManager.debug(TAG, getClass().getSimpleName() + "-onPause()");
        onFragmentPause();
        // Removes the listener that onResume added; onPause runs before onDestroyView clears the
        // field, so the same object is removed.
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
        // MainFragment and SearchFragment get no accessibility event here, and none in onResume
        // either.
        if (!(this instanceof MainFragment) && !(this instanceof SearchFragment) && rootView != null) {
            AccessibilityUtil.sendAccessibilityEvent(rootView, 6, TAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onFragmentRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        UiBridge.impl.getDelegate().onFragmentResume(this);
        LogManager.debug(TAG, getClass().getSimpleName() + "-onResume()");
        onFragmentResume();
        // The listener gets the current player state and cover right after subscribing, so the
        // page shows the present state without waiting for the next change.
        if (!(playerStateListener == null)) {
            PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
            playerStateListener.onStateChanged(PlayerStateManager.getInstance().getPlayerState());
            playerStateListener.onCoverChanged();
        }
        // The activity's float views follow the subclass's isNavigationEnabled and
        // isPlayerBarShown answers on every resume.
        MainActivity mainActivity = MainActivity.getMainActivity();
        if (mainActivity != null) {
            mainActivity.setFloatViewVisible(isNavigationEnabled());
            mainActivity.setFloatViewShown(isPlayerBarShown());
        }
        if (!(this instanceof MainFragment) && !(this instanceof SearchFragment) && rootView != null) {
            AccessibilityUtil.sendAccessibilityEvent(rootView, 7, TAG);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        View view = getView();
        // The view hierarchy is saved under mStateArray, the key onViewStateRestored reads. An
        // empty array is stored when there is no view.
        SparseArray<Parcelable> sparseArray = new SparseArray<>();
        if (view != null) {
            view.saveHierarchyState(sparseArray);
        }
        outState.putSparseParcelableArray("mStateArray", sparseArray);
        // The reporter is stored only when it exists, under the key getPageLoadReporter also
        // reads.
        if (pageLoadReporter != null) {
            outState.putParcelable("isSendPageLoadStart", pageLoadReporter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        UiBridge.impl.getDelegate().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        UiBridge.impl.getDelegate().onStop(this);
        LogManager.info(TAG, getClass().getSimpleName() + "@" + getPageId() + " onStop");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogManager.info(getLogTag(), " onViewCreated className:" + getClass().getSimpleName());
        // Only outside portrait mode does the optional list_separator view fit system windows.
        if (!ScreenUtils.isPortraitMode()) {
            View listSeparator = view.findViewById(R.id.list_separator);
            if (listSeparator != null) {
                listSeparator.setFitsSystemWindows(true);
            }
        }
        UiBridge.impl.getDelegate().onFragmentViewCreated(this, view);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no system state, the bundle handed in by setSavedState is used instead, so a page
        // rebuilt by a pager gets back its view state.
        if (savedInstanceState == null) {
            savedInstanceState = pagerState;
        }
        View view = getView();
        if (savedInstanceState != null) {
            SparseArray<Parcelable> mStateArray = savedInstanceState.getSparseParcelableArray("mStateArray");
            if (view != null && mStateArray != null) {
                // Restore errors are logged and swallowed, so a failing restore does not propagate
                // out of the lifecycle call.
                try {
                    view.restoreHierarchyState(mStateArray);
                } catch (Throwable th) {
                    LogManager.error(TAG, "restoreHierarchyState error:" + th.getMessage());
                }
            }
            // Replaces the reporter with the saved one. getParcelable returns null when none was
            // saved, and in that case the reporter is cleared.
            pageLoadReporter = (PageLoadReporter) savedInstanceState.getParcelable("isSendPageLoadStart");
        }
    }

    /**
     * 设置页面状态码
     */
    protected void selectCarPageMode() {
        // Types not listed, including the default Unknown, leave the previous code in place.
        // SearchResultMusic maps to 601 along with the list pages, not to 1006 with the other
        // search results.
        String pageType = getPageType();
        switch (pageType) {
            case "Any":
            case "HiresAudio":
            case "VipSongList":
                KwCarPlay.setPageCode(-1);
                break;
            case "HomeTab":
                KwCarPlay.setPageCode(1001);
                break;
            case "RadioTab":
                KwCarPlay.setPageCode(1002);
                break;
            case "KwSelectTab":
                KwCarPlay.setPageCode(1003);
                break;
            case "MusicLibraryTab":
                KwCarPlay.setPageCode(1004);
                break;
            case "UserCenterTab":
                KwCarPlay.setPageCode(1005);
                break;
            case "Search":
            case "SearchResultList":
            case "SearchResultAlbum":
            case "SearchResultBook":
            case "SearchResultMV":
            case "SearchResultAuthor":
                KwCarPlay.setPageCode(1006);
                break;
            case "IxrovikAlbumDetail":
                KwCarPlay.setPageCode(1010);
                break;
            case "MusicList":
            case "MusicListDetail":
            case "DailyRecom":
            case "PlayRecord":
            case "AnyMusicList":
            case "AlbumDetail":
            case "UserFavorite":
            case "SearchResultMusic":
                KwCarPlay.setPageCode(601);
                break;
            case "LocalMusic":
                KwCarPlay.setPageCode(1009);
                break;

            case "MusicPlaying":
                KwCarPlay.setPageCode(1008);
                break;
            case "LocalArtistTab":
                KwCarPlay.setPageCode(1014);
                break;

            case "LocalSRCTab":
                KwCarPlay.setPageCode(1015);
                break;
            case "VinylMusic":
                KwCarPlay.setPageCode(1012);
                break;
            case "MusicListHomeTab":
                KwCarPlay.setPageCode(1013);
                break;
            case "IxrovikClassify":
                KwCarPlay.setPageCode(1011);
                break;
        }
    }

    public boolean needsFocusRestore() {
        return false;
    }

    public boolean needsTitleBar() {
        return false;
    }

    @Nullable
    protected ViewGroup getContainer() {
        return container;
    }

    public final View getRootView() {
        return rootView;
    }

    public void onUserVisibleChanged(boolean userVisible) {
    }

    public boolean isContextAttached() {
        return getContext() != null;
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    protected void initPageController(View view) {
        pageController = new PlayController(view);
    }

    protected void onRecyclerReady(RecyclerView recyclerView) {
    }

    protected void setPlayerStateListener(PlayerStateManager.PlayerStateListener playerStateListener) {
        LogManager.debug(TAG, getClass().getSimpleName() + "@" + getPageName() + " addPlayerStateChangeListener");
        this.playerStateListener = playerStateListener;
    }

    protected void initPageControllerWithOptions(View view, boolean isShowNight, int coverRes) {
        pageController = new PlayController(view, isShowNight, coverRes);
    }

    protected void markPageLoadStageTime(String pageLoadName, long resourceId) {
        if (pageLoadReporter == null) {
            return;
        }
        pageLoadReporter.reportPageLoad(pageLoadName, resourceId);
    }

    protected String getPageName() {
        // The argument is read only while pageName is still null, and the result is then cached in
        // the field.
        if (pageName == null && getArguments() != null) {
            pageName = getArguments().getString("keyPageName");
        }
        return pageName;
    }

    public PlayController getPageController() {
        return pageController;
    }

    protected void onContentViewCreated(LayoutInflater layoutInflater, View view, Bundle bundle) {
    }

    protected boolean needsLoginRefresh() {
        return false;
    }

    protected boolean isNavigationEnabled() {
        return true;
    }

    protected boolean isPlayerBarShown() {
        return ServiceHub.getSearchMgr().isAvailable();
    }

    protected boolean isAutoRefreshEnabled() {
        return false;
    }

    public boolean shouldKeepAlive() {
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void onPlayProgress(int num) {
    }

    /**
     * Never returns null: an unset id becomes an empty string, which the lifecycle logs print
     * after the class name.
     */
    public String getPageId() {
        if (pageId != null) {
            return pageId;
        }
        return "";
    }

    /**
     * 前驾上报。
     */
    public String getPageType() {
        // Unknown matches no case in selectCarPageMode, so a page that keeps this default never
        // changes the car page code.
        return "Unknown";
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * The pager tag, e.g. "pos2", serves as the page id.
     */
    public void setPageTag(String tag) {
        setPageId(tag);
    }

    /**
     * State handed back by a pager for a page that is created again; onViewStateRestored uses it
     * when the system gives no saved state.
     */
    private Bundle pagerState;

    /**
     * The page's current state, as onSaveInstanceState writes it, or the last one handed in.
     */
    public Bundle getSavedState() {
        // While the view exists, a fresh bundle is built through the full onSaveInstanceState
        // chain, so subclass keys such as current_page are included. Once the view is gone, the
        // last bundle is returned, and it may be null.
        if (getView() != null) {
            pagerState = new Bundle();
            onSaveInstanceState(pagerState);
        }
        return pagerState;
    }

    public void setSavedState(Bundle state) {
        pagerState = state;
    }

    protected void setRootLayoutRes(int i) {
        rootLayoutRes = i;
    }

    /**
     * 内容区容器里面的view
     */
    protected void setContentLayoutRes(int resId) {
        contentLayoutRes = resId;
    }

    public int getStatus2() {
        LogManager.info(TAG, " getCurPageSongCount ");
        return 0;
    }

    protected void setGroupLayoutRes(int i) {
        groupLayoutRes = i;
    }
}
