/*
 * Shows the list of sound scenes and sends a tapped scene on to RelaxSubFragment. When the view is
 * created, the fragment attaches itself to a SoundSceneListPresenter and asks it to load the
 * scenes. The presenter answers through loadSoundScenes with the list, or through
 * onLoadingProgress with a failure type, and the StateView's retry repeats the same load. A tap
 * first passes a network check, then a session or VIP check, and only then reaches playScene,
 * which builds the navigation arguments. The header layout, the list orientation and the page
 * controller all depend on whether the screen is in portrait mode.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.callback2.SoundSceneCallback;
import app.cgi.VipFeatureCheckRequest;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.statistics.SourceType;
import app.log.LogManager;
import app.bean.GenericResult;
import app.navigation.NavControllerProxy;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.presenter.SoundSceneListPresenter;
import app.log2.LogReporter;
import ui.scene.SceneAdapter;
import app.skin.SkinManager;
import app.userinfo.UserInfoHelper;
import app.bitmap.ViewStyler;

/**
 * Lists sound scenes. Tapping one either opens RelaxSubFragment directly or first passes a login
 * or VIP check. The fragment is its own presenter callback, so results arrive through
 * loadSoundScenes and onLoadingProgress.
 */
public class RelaxFragment extends BaseMvpFragment<SoundSceneCallback, SoundSceneListPresenter> implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, StateView.RetryListener, SoundSceneCallback {

    /**
     * Created in onViewCreated and null before that, which is why onDestroyView and
     * updateLoginState check it.
     */
    private SceneAdapter relaxAdapter;
    private StateView stateView;
    /**
     * Hidden as soon as any load result arrives, whether it is success or failure.
     */
    private View loadingView;
    /**
     * Stays null until onViewCreated; updateLoginState sets its image and tint only once it
     * exists.
     */
    private ImageView playIcon;

    /**
     * The content layout is the same for both orientations; only the header layout is chosen by
     * portrait mode.
     */
    public RelaxFragment(){
        setContentLayoutRes(R.layout.old_fragment_relax_layout);
        if (ScreenUtils.isPortraitMode()){
            setGroupLayoutRes(R.layout.top_layout_portrait);
        }else{
            setGroupLayoutRes(R.layout.top_layout);
        }
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    /**
     * A null source type becomes an empty path string, so jumpToRelax is always given a non-null
     * path.
     */
    public static void openSourcePage(SourceType sourceType) {
        JumpUtils.jumpToRelax(null, sourceType == null ? "" : sourceType.generatePath(true));
    }

    /**
     * Same as openSourcePage, with no extra work.
     */
    public static void open(SourceType sourceType) {
        openSourcePage(sourceType);
    }

    /**
     * Creates the presenter lazily and returns the same instance on every later call, so
     * onViewCreated and onRetry all work with one presenter.
     */
    @Override
    protected SoundSceneListPresenter createPresenter() {
        if (presenter == null) {
            presenter = new SoundSceneListPresenter();
        }
        return presenter;
    }

    /**
     * Only the back title is wired to this listener; any other id falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                NavControllerProxy.navigateUp();
                break;
        }
    }

    /**
     * Clears the adapter's item listener so the adapter no longer refers to this fragment once the
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (relaxAdapter != null) {
            relaxAdapter.setItemClickListener(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs first, before getSourceType is read for the page controller further down.
        parseSchemeParams(savedInstanceState, getArguments());

        // The view must be attached before loadSoundScenes is called at the end of this method,
        // because results return through this fragment's callback methods.
        createPresenter().attachView(this);

        // Hides the right-hand header controls, which this page does not use.
        ViewStyler.invisibleView(view.findViewById(R.id.title_right_close));
        ViewStyler.invisibleView(view.findViewById(R.id.title_right_search));
        ViewStyler.invisibleView(view.findViewById(R.id.title_right_more));
        ViewStyler.invisibleView(view.findViewById(R.id.content_dot));


        //返回键响应方法
        ((TextView)view.findViewById(R.id.title_text)).setText(getPageName());
        TextView backTitleView = view.findViewById(R.id.title_back);
        backTitleView.setOnClickListener(this);

        playIcon = view.findViewById(R.id.pay_icon);
        loadingView = view.findViewById(R.id.loading_view);
        RecyclerView recyclerView = view.findViewById(R.id.relax_list);
        // Portrait lays the scenes out vertically and landscape horizontally, with no reversal in
        // either case.
        recyclerView.setLayoutManager(new KwLinearLayoutManager(getContext(), ScreenUtils.isPortraitMode() ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
        relaxAdapter = new SceneAdapter();
        recyclerView.setAdapter(relaxAdapter);
        relaxAdapter.setItemClickListener(this);
        // The page controller exists only in landscape, so in portrait getPageController may be
        // null; onFragmentResume checks for that.
        if (!ScreenUtils.isPortraitMode()){
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        // This fragment is passed as the retry listener, so the StateView's retry action reaches
        // onRetry.
        stateView = new StateView(view, this);

        createPresenter().loadSoundScenes();
        // Applies the current skin once all tinted views have been found.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    protected String getPageName() {
        // Reads the page name from resources once and caches it in pageName for later calls.
        if (pageName == null) {
            pageName = getString(R.string.relax_page_name);
        }
        return pageName;
    }

    /**
     * Ignores a null scene. Otherwise it opens RelaxSubFragment with the scene, a title and the
     * icon pair, and reports the page path.
     */
    private void playScene(SoundSceneInfo soundSceneInfo) {
        if (soundSceneInfo == null) {
            return;
        }

        // Navigation happens only when PlayController reports audio focus; otherwise a toast is
        // shown and the list stays open.
        if (PlayController.getInstance().hasAudioFocus()) {

            // A missing action text becomes "unknown". That text serves both as the sub-page title
            // and as the last segment of the source path.
            String actionText = soundSceneInfo.getActionText() == null ? "unknown" : soundSceneInfo.getActionText();
            SourceType sourceTypeWithRoot = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(actionText);
            Bundle bundle = BaseKuwoFragment.createArguments(actionText, sourceTypeWithRoot);
            bundle.putSerializable("soundSceneInfo", soundSceneInfo);
            // The scene's sort order picks the {pause, play} icon pair handed to the sub-page.
            bundle.putIntArray("payPauseRids", getPayPauseIcons(soundSceneInfo.getSortOrder()));

            NavControllerProxy.navigateTo(RelaxSubFragment.class, bundle);
            LogReporter.reportCustomEvent(sourceTypeWithRoot.generatePath(), "OPEN_PAGE");
        }else {
            ToastUtil.postDefaultShow(getString(R.string.toast_other_ucenter_play_err));
        }
    }

    /**
     * Returns the drawable ids as {pause, play}. Order 1 gives the fly pair and 2 the survey pair;
     * any other value, such as 0 or 5, gives the sleep pair.
     */
    private int[] getPayPauseIcons(int order) {
        switch (order) {
            case 1:
                return  new int[]{R.drawable.relax_detail_fly_pause, R.drawable.relax_detail_fly_play};
            case 2:
                return new int[] {R.drawable.survey_detail_pause, R.drawable.survey_detail_play};

            default:
                return new int[] {R.drawable.relax_detail_sleep_pause, R.drawable.relax_detail_sleep_play};
        }
    }

    /**
     * Switches the state view back to its loading display when the data changes.
     */
    @Override
    public void onDataChanged() {
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    protected void updateLoginState(boolean deep) {
        super.updateLoginState(deep);
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(deep ? R.color.root_bg_color_deep : R.color.root_bg_color), getRootView());
        if (playIcon != null) {
            if (ScreenUtils.isPortraitMode()){
                playIcon.setImageResource(R.drawable.relax_pay_icon_portrait);
            }else{
                playIcon.setImageResource(R.drawable.relax_pay_icon);
            }
            int color = SkinManager.getInstance().getColor(deep ? R.color.skin_main_app_icon_color_deep : R.color.skin_main_app_icon_color);
            // SRC_ATOP paints the skin colour over the icon's opaque pixels, so the icon takes on
            // the theme colour.
            playIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        if (relaxAdapter != null) {
            relaxAdapter.setNightMode(deep);
        }
    }

    @Override
    public void onRetry() {
        createPresenter().loadSoundScenes();
    }

    /**
     * Maps a failure type onto the state view: 2 shows the network error and 3 the empty state.
     * Any other value, for example 1, shows the server error.
     */
    @Override
    public void onLoadingProgress(int type) {
        ViewStyler.invisibleView(loadingView);
        switch (type) {
            case 2:
                if (stateView != null) {
                    stateView.showNetworkErrorWithIcon();
                }
                break;
            case 3:
                if (stateView != null) {
                    stateView.showEmptyWithIcon();
                }
                break;
            default:
                if (stateView != null) {
                    stateView.showServerErrorWithIcon();
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter a, int pos) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.postDefaultShow(getString(R.string.net_error));
            return;
        }
        // Ignores a position at or past the item count; for example, pos 5 with 5 items does
        // nothing.
        if (a.getItemCount() > pos) {
            final Object item = a.getItem(pos);

            if (item instanceof SoundSceneInfo) {
                final SoundSceneInfo soundSceneInfo = (SoundSceneInfo) a.getItem(pos);

                // Enabled scenes need only a local session; disabled scenes go through a VIP
                // feature request instead.
                if (soundSceneInfo.isEnabled()) {
                    if (!UserInfoHelper.hasLocalSession()) {
                        DialogUtils.showLoginPrompt(getActivity(), getString(R.string.relax_login));
                    } else {
                        playScene(soundSceneInfo);
                    }
                } else {
                    // The ticket carries the sort order as text, so sort order 2 becomes "2", with
                    // the feature set to RELAX.
                    VipFeatureCheckRequest request = new VipFeatureCheckRequest();
                    request.setTicket("" + soundSceneInfo.getSortOrder());
                    request.setFeature(VipFeatureType.RELAX);
                    // A successful result plays the scene and a failed result opens the VIP
                    // content page.
                    UserInfoHelper.addListener(request, new UserInfoHelper.LoginCallback() {
                        @Override
                        public void onLoginResult(boolean success, String err) {
                            if (!success) {
                                DialogUtils.openPageFromActivity(getActivity(), "vipcontent_relax_play");
                            } else {
                                playScene(soundSceneInfo);
                            }
                        }

                        @Override
                        public void onLoginError(String err) {
                            LogManager.error("RelaxFragment", "checkVipFeature failed error:" + err);
                            // When the request errors, the boolean from refreshVipInfo decides the
                            // outcome: true plays the scene, and false opens the same VIP page as
                            // a failed check.
                            if (UserInfoHelper.refreshVipInfo()) {
                                playScene(soundSceneInfo);
                            } else {
                                DialogUtils.openPageFromActivity(getActivity(), "vipcontent_relax_play");
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void loadSoundScenes(GenericResult<KwList<SoundSceneInfo>> scenes) {
        // Hides the loading view and the state view before handing the list to the adapter.
        ViewStyler.invisibleView(loadingView);
        // Hides the state view's loading, error or empty display so the list shows through.
        if (stateView != null) {
            stateView.hideContent();
        }
        if (relaxAdapter != null) {
            // Only the inner list of the result's data reaches the adapter.
            relaxAdapter.setScenes(scenes.getData().getList());
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The controller exists only in landscape, so it is refreshed only there.
        if (getPageController() != null) {
            getPageController().refresh();
        }
    }

}
