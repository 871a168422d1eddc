/*
 * Shows one classification's sub-categories as a horizontal tab strip above a ViewPager of detail
 * pages. The arguments give the classification's index and an optional jump id. The list itself
 * comes from the activity-scoped ClassifyViewModel's LiveData: the observer picks the entry at
 * that index, finds the sub-category whose id matches the jump id, and calls initViews. initViews
 * wires the adapters, restores saved pager state and links tab selection and page selection in
 * both directions, once per view. Pager state is written in onSaveInstanceState, read back in
 * onViewCreated and applied when the pager adapter is next built.
 */
package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.log.LogManager;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.statistics.SourceType;

import app.adapter2.BaseFragmentPagerAdapter;
import app.adapter2.BaseRecyclerAdapter;

import app.adapter3.ClassifyAdapter;

import app.viewmodel.ClassifyViewModel;

import java.util.ArrayList;
import java.util.List;

public class ClassifyListFragment extends LazyLoadFragment {
    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;
    private ClassifyViewModel viewModel;

    private ClassifyBean classifyBean;
    private List<SubClassifyBean> subClassifyBeans;
    private ClassifyAdapter tabAdapter;
    private BaseFragmentPagerAdapter pagerAdapter;
    /**
     * Position of this fragment's classification in the view model's list, read from the "index"
     * argument. It is also passed to every page as its tab index.
     */
    private int currentIndex = 0;
    /**
     * Saved pager adapter state read from the instance bundle; null on a fresh start.
     */
    private Parcelable childState = null;
    /**
     * Read only when there is no saved state, so a recreated fragment does not repeat the jump.
     */
    private String jumpId = "";

    /**
     * Builds one detail page per sub-category from its own copy of the list, so later changes to
     * the caller's list do not change the page count; a null list gives zero pages.
     */
    static class ClassifyPagerAdapter extends BaseFragmentPagerAdapter {
        private final List<SubClassifyBean> subClassifyBeans=new ArrayList<>();
        private final int tabIndex;
        private final SourceType sourceType;

        public ClassifyPagerAdapter(@NonNull FragmentManager fragmentManager, @Nullable List<SubClassifyBean> list, int tabIndex, SourceType sourceType) {
            super(fragmentManager);
            if (list!=null) {
                subClassifyBeans.addAll(list);
            }
            this.tabIndex = tabIndex;
            this.sourceType = sourceType;
        }

        @Override
        public BaseKuwoFragment createFragment(int position) {
            SubClassifyBean subClassifyBean = subClassifyBeans.get(position);
            // Each page gets its own source path: a copy of this fragment's source type with the
            // sub-category name appended, so the parent's path is not modified. For example, root
            // "A" with class "Pop" gives "A->Pop".
            SourceType nextType = SourceType.makeSourceTypeWithRoot(sourceType).appendChild(subClassifyBean.className);
            return IxroVikClassifyListChildDetailFragment.newInstance(subClassifyBean.className, tabIndex, position, nextType, subClassifyBean);
        }

        @Override
        public int getCount() {
            return subClassifyBeans.size();
        }

    }

    /**
     * 通告数据更新
     */
    private final Observer<List<ClassifyBean>> listObserver = new Observer<List<ClassifyBean>>() {
        @Override
        public void onChanged(List<ClassifyBean> classifyBeans) {
            // Stays -1, meaning no jump target, when the list is null, the index is out of range,
            // jumpId is empty or no sub-category id matches.
            int index = -1;
            if (classifyBeans != null && currentIndex >= 0 && currentIndex < classifyBeans.size()) {
                classifyBean = classifyBeans.get(currentIndex);
                subClassifyBeans = classifyBean.subClassifyBeanList;
                // TextUtils.isEmpty also covers a null jumpId, which getString returns when the
                // argument was absent.
                if (!TextUtils.isEmpty(jumpId)) {
                    for (int i = 0; i < subClassifyBeans.size(); i++) {
                        SubClassifyBean subClassifyBean = subClassifyBeans.get(i);
                        // First match wins: ids [a, b, c] with jumpId b give index 1.
                        if (jumpId.equals(subClassifyBean.id)) {
                            index = i;
                            break;
                        }
                    }
                }
            }
            // Runs on every LiveData emission, but initViews acts only the first time for each view.
            // Later data changes do not rebuild the tabs or pages.
            initViews(index);
        }
    };
    /**
     * Guards initViews; false until the first data emission for the current view.
     */
    boolean initialized = false;

    /**
     * 初始化view
     */
    private void initViews(int jumpIndex) {
        // The views are built only once per view. The flag is reset in onDestroyView.
        if (initialized) {
            return;
        }
        initialized = true;

        // Kept in a local so the page-change listener below can query visible tab positions.
        KwLinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(layoutManager);
        tabAdapter = new ClassifyAdapter(this, subClassifyBeans);
        tabRecyclerView.setAdapter(tabAdapter);

        pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager(), subClassifyBeans, currentIndex, getSourceType());

        try {
            // Runs before setAdapter so that restored page states are available when the pager
            // first creates its pages. A failure is only logged, and the pager then starts without
            // saved state.
            pagerAdapter.restoreState(childState, getClass().getClassLoader());
        } catch (Exception e) {
            LogManager.debug("ClassifyListFragment", "restore viewpager state exception " + e.getMessage());
        }
        viewPager.setAdapter(pagerAdapter);
        // Without a jump target, the pager's current item is kept.
        int index = viewPager.getCurrentItem();
        // 如果有跳转tab index则用跳转index
        if (jumpIndex != -1) {
            index = jumpIndex;
        }
        viewPager.setCurrentItem(index);
        // Set explicitly because the page-change listener is attached only afterwards and would
        // miss this selection.
        tabAdapter.setSelected(index);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                tabAdapter.setSelected(position);

                if (tabRecyclerView == null) {
                    return;
                }

                try {
                    pageIndex = position;
                    // Scrolls the tab strip by half the gap between the left edges of two visible
                    // children. With items 2..6 visible and position 3, it compares child 1 (item
                    // 3) with child 3. If either child is absent, getChildAt returns null, the
                    // call throws, and the catch falls back to scrolling the selected tab into
                    // view.
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    int lastItem = layoutManager.findLastVisibleItemPosition();

                    int firstLeft = tabRecyclerView.getChildAt(position - firstItem).getLeft();
                    int EndLeft = tabRecyclerView.getChildAt(lastItem - position).getLeft();

                    tabRecyclerView.smoothScrollBy((firstLeft - EndLeft) / 2, 0);

                } catch (Exception e) {
                    if (tabRecyclerView != null)
                        tabRecyclerView.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, final int position) {
                // onPageSelected then updates the highlight and the tab scroll.
                viewPager.setCurrentItem(position);
            }
        });
    }

    /**
     * classifyBean must be non-null because its list is read at once. The bean and list are held
     * only in fields, not in the arguments, so a recreated instance gets them from the view
     * model's data instead.
     */
    public static ClassifyListFragment newInstance(String uri, SourceType sourceType, int currentIndex, ClassifyBean classifyBean, String jumpId) {
        ClassifyListFragment fragment = new ClassifyListFragment();
        Bundle bundle = createArguments(uri, sourceType);
        bundle.putInt("index", currentIndex);
        bundle.putString("key_jump_id", jumpId);
        fragment.setArguments(bundle);
        fragment.classifyBean = classifyBean;
        fragment.subClassifyBeans = classifyBean.subClassifyBeanList;
        return fragment;
    }


    {
        // Runs at construction, so the layout follows the orientation at the time the fragment is
        // created.
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.fragment_ready_card_audio_2_group_port);
        } else {
            setGroupLayoutRes(R.layout.fragment_ready_card_audio_2_group);
        }
    }

    private void readArguments(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            childState = savedInstanceState.getParcelable("ChildState");
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            currentIndex = bundle.getInt("index");
            if (savedInstanceState==null) {
                jumpId = bundle.getString("key_jump_id");
            }
        }
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to MainActivity, so fragments there share one list. For any
        // other activity nothing is observed and initViews never runs.
        FragmentActivity activity = getActivity() != null ? getActivity() : MainActivity.getMainActivity();
        if (activity instanceof MainActivity) {
            viewModel = new ViewModelProvider(((MainActivity) activity)).get(ClassifyViewModel.class);
            // 数据主动变化更新
            viewModel.getLiveData().observe(getViewLifecycleOwner(), listObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null)
            viewModel.getLiveData().removeObserver(listObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the next view's first data emission build the tabs and pager again.
        initialized = false;
        if (tabAdapter != null) {
            tabAdapter = null;
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null until initViews has run, in which case no child state is saved.
        FragmentStatePagerAdapter adapter = getPagerAdapter();
        if (adapter != null) {
            Parcelable state = adapter.saveState();
            outState.putParcelable("ChildState", state);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated registers the observer, so currentIndex, jumpId and
        // childState are set before the first data arrives.
        readArguments(savedInstanceState);
        tabRecyclerView = view.findViewById(R.id.poc_tab_recycler);
        viewPager = view.findViewById(R.id.poc_content_view);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }

    public BaseFragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }
}
