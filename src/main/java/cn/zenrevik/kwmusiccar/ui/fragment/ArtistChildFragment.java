/*
 * Shows a horizontal strip of index tabs above a ViewPager, with one ArtistChildDetailFragment
 * page per tab, all for the category id from the arguments. A position means the same thing in the
 * tab adapter, the pager and indexLetters. Clicking a tab moves the pager. Selecting a page
 * highlights the tab and scrolls the strip toward it.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.IndexAdapter;
import app.adapter2.BaseFragmentPagerAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.log.LogManager;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.statistics.SourceType;

/**
 * 子分类 Fragment - 按字母索引分页显示艺人
 */
public class ArtistChildFragment extends LazyLoadFragment {
    /**
     * 27 entries: the first string, then A to Z. The order sets the pager positions and the
     * "mIndex" value each page sends with its requests.
     */
    public String[] indexLetters = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O","P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private RecyclerView tabRecyclerView;
    private IndexAdapter tabAdapter;
    private ViewPager viewPager;
    private int categoryId;
    public ArtistChildFragment() {
        setGroupLayoutRes(R.layout.common_detail_vertical_layout);
    }

    /**
     * Rebinds the tabs so they redraw in the current theme.
     */
    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogManager.error("kuwolog", this.getClass().getSimpleName() + "@" + this.getPageId() + " onFragmentPause");
        final View view = getView();
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogManager.error("kuwolog", this.getClass().getSimpleName() + "@" + this.getPageId() + " onFragmentResume");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tabRecyclerView = view.findViewById(R.id.left_recycler_view);
        Bundle args = this.getArguments() ;
        if (args != null) {
            // getInt without a default gives 0 when "id" is missing; without arguments categoryId
            // also stays 0.
            categoryId = args.getInt("id");
        }

        KwLinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(layoutManager);

        // 添加间距装饰器
        RecyclerView.ItemDecoration itemDecoration = UiBridge.impl.getDownloadManager().createItemDecoration(4, ScreenUtils.isPortraitMode());
        // The decoration is added only when the bridge returns one; there is no fallback here.
        if (itemDecoration != null) {
            tabRecyclerView.addItemDecoration(itemDecoration);
        }
        // 设置适配器
        this.tabAdapter = new IndexAdapter(indexLetters);
        tabRecyclerView.setAdapter(tabAdapter);

        // 初始化 ViewPager
        this.viewPager = view.findViewById(R.id.viewPager);
        // Each page is created lazily from its position. It gets the category id, that position's
        // letter as "mIndex", and a source path of the root plus the letter.
        BaseFragmentPagerAdapter pageAdapter = new BaseFragmentPagerAdapter(this.getChildFragmentManager()) {
            @Override
            public BaseKuwoFragment createFragment(int position) {
                ArtistChildDetailFragment artistDetailFragment = new ArtistChildDetailFragment();
                SourceType path = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(indexLetters[position]);
                Bundle tabBundle = BaseKuwoFragment.createArguments( indexLetters[position] , path);
                tabBundle.putInt("id", categoryId);
                tabBundle.putString("mIndex",indexLetters[position]);
                artistDetailFragment.setArguments(tabBundle);
                return artistDetailFragment;
            }

            @Override
            public int getCount() {
                return indexLetters.length;
            }
        };

        viewPager.setAdapter(pageAdapter);
        // The page listener is attached after this line, so the first tab has to be highlighted
        // here.
        tabAdapter.setSelectedPosition(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabAdapter.setSelectedPosition(position);
                if (tabRecyclerView == null) {
                    return;
                }
                try {
                    // The left positions of two visible children are measured, and the strip
                    // scrolls by half their difference. If either index is outside the child
                    // range, getChildAt returns null and getLeft throws. The catch then falls back
                    // to smoothScrollToPosition.
                    pageIndex = position;
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    View firstView = tabRecyclerView.getChildAt(position - firstItemPosition);
                    int firstWidth = firstView.getLeft();
                    View lastView = tabRecyclerView.getChildAt(lastItemPosition - position);
                    int lastWidth = lastView.getLeft();
                    tabRecyclerView.smoothScrollBy((firstWidth - lastWidth) / 2, 0);
                } catch (Exception e) {
                    if (tabRecyclerView != null) {
                        tabRecyclerView.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // 设置 Tab 点击监听
        tabAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Moving the pager fires onPageSelected when the page changes, and that updates
                // the tab highlight and the strip scroll.
                viewPager.setCurrentItem(position);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
