/*
 * Shows the top-level classify categories as a tab strip over a ViewPager, with one
 * ClassifyListFragment page per category. onViewCreated binds the views and asks ClassifyPresenter
 * for the list. onPageLoaded stores that list, publishes it to the activity-scoped
 * ClassifyViewModel and builds the tabs in setupPages. Deep-link JSON may carry a classify id,
 * which picks the starting tab, and a sub classify id, which is handed only to that tab's page.
 * The StateView shows loading while data changes and an error with retry when loading fails.
 */
package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.adapter2.BaseFragmentPagerAdapter;
import app.callback2.ClassifyListCallback;
import app.log.LogManager;
import app.presenter.ClassifyPresenter;
import app.skin.SkinManager;
import app.log2.LogReporter;
import app.widget.tab.NavigatorFactory;
import app.widget.tab.TabNavigatorBase;
import app.viewmodel.ClassifyViewModel;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IxroVikClassifyFragment extends BaseOnlineListFragment<ClassifyListCallback, ClassifyPresenter, ClassifyBean> implements ClassifyListCallback, ViewPager.OnPageChangeListener, StateView.RetryListener {
    /**
     * Created in initViews; the presenter callbacks use it without null checks, so they must not
     * arrive before onViewCreated.
     */
    protected StateView stateLayout = null;

    @Override
    protected void updateLoginState(boolean isDeep) {
        super.updateLoginState(isDeep);
        // Deep mode and normal mode each paint the root view with their own skin colour, and then
        // the indicator redraws; the null check covers calls made before initViews assigns the
        // indicator.
        if (isDeep) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034219), getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034398), getRootView());
        }
        if (indicator != null) {
            indicator.refreshSkin();
        }
    }

    private ViewPager viewPager;
    private KwIndicator indicator;

    /**
     * Obtained through the MainActivity's ViewModelProvider, so child pages that ask the same
     * activity for ClassifyViewModel see the list stored here; stays null when the host activity
     * is not a MainActivity.
     */
    private ClassifyViewModel classifyListViewModel;
    /**
     * Set only in onPageLoaded; the pager adapter reads this field on each call, so a reload
     * changes what getCount and createFragment see.
     */
    private List<ClassifyBean> classifyList;

    private BaseFragmentPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;

    public IxroVikClassifyFragment() {
        // Orientation is read once at construction, so the content and group layouts stay fixed
        // for this instance.
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(2131427533);
            setGroupLayoutRes(2131427528);
        } else {
            setContentLayoutRes(2131427529);
            setGroupLayoutRes(2131427527);
        }
    }

    @Override
    protected ClassifyPresenter createPresenter() {
        return new ClassifyPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onSchemeParamsParsed(Bundle arguments, JSONObject jsonObject) {
        super.onSchemeParamsParsed(arguments, jsonObject);
        // Ids are taken from the JSON only when no arguments Bundle was given; otherwise both
        // fields keep their empty initial values.
        if (arguments != null) {
            return;
        }
        classifyId = jsonObject.optString("key_classify_id");
        subClassifyId = jsonObject.optString("key_sub_classify_id");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        // Falls back to the MainActivity singleton when the fragment has no activity yet.
        FragmentActivity activity = getActivity() != null ? getActivity() : MainActivity.getMainActivity();
        if (activity instanceof MainActivity) {
            MainActivity activity1 = (MainActivity) activity;
            classifyListViewModel = new ViewModelProvider(activity1).get(ClassifyViewModel.class);
        }
        LogManager.info("IxroVikClassifyFragment", " m:onCreate classifyListViewModel:" + classifyListViewModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity() != null ? getActivity() : MainActivity.getMainActivity();
        if (activity != null && classifyListViewModel != null) {
            // Removes every observer registered with the activity as lifecycle owner, not only
            // ones added by this fragment.
            classifyListViewModel.getLiveData().removeObservers(activity);
        }
    }

    private String classifyId = "";
    private String subClassifyId = "";

    /**
     * Builds tab titles in list order and finds the first index whose id equals classifyId. With
     * ids a, b, c and classifyId b, indexOffset is 1, the pager opens on tab 1 and only that page
     * gets subClassifyId. indexOffset stays -1 when classifyId is empty or unmatched, which leaves
     * the pager on its default page.
     */
    private void setupPages() {
        List<String> titles = new ArrayList<>();
        boolean hasId = !TextUtils.isEmpty(classifyId);
        boolean hasSubId;
        int indexOffset = -1;
        for (int i = 0; i < classifyList.size(); i++) {
            titles.add(classifyList.get(i).name);
            if (hasId && indexOffset == -1 && classifyList.get(i).id.equals(classifyId)) {
                indexOffset = i;
            }
        }

        TabNavigatorBase navigator;
        // Portrait uses the compact navigator, while landscape passes a dimension resource to the
        // mode-based navigator.
        if (ScreenUtils.isPortraitMode())
            navigator = NavigatorFactory.createCompactNavigator(getContext(), titles);
        else
            navigator = NavigatorFactory.createNavigatorWithMode(getContext(), titles, (int) getResources().getDimension(2131100833));

        indicator.setNavigator(navigator);
        indicator.setVisibility(View.VISIBLE);
        fragmentManager = getChildFragmentManager();
        // The adapter is built only once; later calls reuse it, so hasSubId and finalIndexOffset
        // keep the values computed on the first load.
        if (null == pagerAdapter) {
            // Only the initially selected tab receives the sub classify id
            hasSubId = hasId && indexOffset != -1 && !TextUtils.isEmpty(subClassifyId);
            int finalIndexOffset = indexOffset;
            pagerAdapter = new BaseFragmentPagerAdapter(fragmentManager) {
                @Override
                public BaseKuwoFragment createFragment(int position) {
                    ClassifyBean bean = classifyList.get(position);
                    String title = SourceType.makeNoEmptyStr(bean.name);
                    // Each page's source type is this fragment's path with the tab title appended,
                    // after makeNoEmptyStr is applied to the name.
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(IxroVikClassifyFragment.this.getSourceType()).appendChild(title);
                    return ClassifyListFragment.newInstance(title, sourceType, position, bean,hasSubId && position == finalIndexOffset? subClassifyId:"");
                }

                @Override
                public int getCount() {
                    return classifyList.size();
                }
            };
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Only a matched classifyId moves the pager off its default page.
        if (indexOffset != -1) {
            viewPager.setCurrentItem(indexOffset);
        }
        indicator.bindViewPager(viewPager);
        // Hides the state overlay once the tabs exist.
        stateLayout.hideContent();
    }

    @Override
    public void onDataChanged() {
        stateLayout.showLoading();
    }

    @Override
    public void onPageLoaded(KwList<ClassifyBean> classifyBeans) {
        super.onPageLoaded(classifyBeans);
        LogManager.info("IxroVikClassifyFragment", hashCode() + "onSuccess");
        classifyList = classifyBeans.getList();
        if (classifyListViewModel != null) {
            classifyListViewModel.setClassifyBeans(classifyList);
        }
        setupPages();
    }

    public BaseFragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void onLoadingProgress(int code) {
        // Every failure code shows the same server error state; its retry then calls onRetry.
        stateLayout.showServerErrorWithIcon();
    }

    @Override
    public void onRetry() {
        if (presenter != null) {
            presenter.loadClassify();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // pageIndex comes from the base class. The bounds and null checks keep a short or unloaded
        // list from throwing before the OPEN_PAGE event is reported with the tab's path.
        pageIndex = position;
        if (classifyList != null && position < classifyList.size()) {
            ClassifyBean bean = classifyList.get(position);
            if (bean != null) {
                String title = SourceType.makeNoEmptyStr(bean.name);
                LogReporter.reportCustomEvent(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title).generatePath(), "OPEN_PAGE");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public String getPageType() {
        return "IxrovikClassify";
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pager state is saved and restored only while an adapter exists, which is only after the
        // first successful load.
        BaseFragmentPagerAdapter pagerAdapter = getPagerAdapter();
        if (pagerAdapter != null)
            pagerAdapter.saveBundle(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page controller is set up only in landscape, and it receives this fragment's source
        // type.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        // The presenter is attached and the views are found before loadClassify, so its callbacks
        // can reach stateLayout, indicator and viewPager.
        presenter.attachView(this);
        initViews(view);
        presenter.loadClassify();
        LogManager.info("IxroVikClassifyFragment", hashCode() + "onViewCreated");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        BaseFragmentPagerAdapter pagerAdapter = getPagerAdapter();
        if (pagerAdapter != null)
            pagerAdapter.restoreBundle(savedInstanceState);
    }

    private void initViews(@NonNull View rootView) {
        stateLayout = new StateView(rootView, this);
        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.magic_tab_viewpager);

        AutoSplitTextView resetTimer = rootView.findViewById(R.id.stub_tab_title);
        // The title view always shows this fixed text; updateLoginState then applies the current
        // skin mode to the newly found views.
        resetTimer.setText("听书");
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }
}
