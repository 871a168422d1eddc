/*
 * Shows one album: its cover, title and description, plus a paged track list that supports
 * pull-down for earlier pages and load-more for later ones. initViews, called from onViewCreated,
 * binds the views and calls requestBookInfo. That starts the book-detail request and the first
 * track page together, without waiting on either. pageNo is the next page to fetch forward and
 * prevPageNo the next page to fetch backward. The chapter picker jumps to any page by setting
 * both. bookFailed is shared by the two callbacks so tracks are dropped once the book fails. The
 * playback listener is added in onViewCreated and removed in onDestroy.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.bean.GenericResult;
import app.book.params.BookInfoParam;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.config2.PreferenceStore;
import app.event.EmptyKaraokeListener;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.playback3.PlayController;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract.RefreshListener;
import app.skin.SkinManager;
import book.api.BookApi;
import book.api.ErrorInfo;
import ui.adapter.MusicAdapter;
import ui.toast.ToastHelper;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class YoungModeMuiscDetailFragment extends LazyLoadFragment implements View.OnClickListener, StateView.RetryListener {
    private ImageView ivBack;
    private ImageView ivCover;
    private TextView tvSort;
    private ImageView ivSort;
    private View layoutDesc;
    private View layoutChapter;
    private View layoutOrder;
    private TextView tvDesc;
    private TextView tvDescMore;
    private CommonRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NavController navController;
    private KwRequestOptions requestOptions;

    /**
     * Null until getBookDetail succeeds. Chapter ranges need its mCount, so load-more and the
     * chapter picker wait for it.
     */
    private BookBean book;

    private long albumId;
    private String albumTitle;
    private String albumImage;
    /**
     * Set once the book is bound. onRetry then reloads only the tracks instead of the book too.
     */
    private boolean loaded=false;
    private boolean bookFailed = false;
    /**
     * Built lazily, once, from book.mCount and pageSize, and never rebuilt afterwards.
     */
    private List<String> chapterRanges;
    /**
     * The last successful page result. Non-null means at least one page has arrived.
     */
    private GenericResult<KwList<Music>> musicResponse;

    /**
     * Every playback or favorite change redraws the whole list. The listener is registered after
     * initViews has created the adapter. The live listener (EmptyKaraokeListener) reports a track
     * change only; the other methods are the older listener's callbacks, which it does not call.
     */
    private EmptyKaraokeListener playListener = new EmptyKaraokeListener() {
        public void onFavoriteChanged(boolean isCollected) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicChanged(Music music) {
            super.onMusicChanged(music);
            adapter.notifyDataSetChanged();
        }

        public void onPlayListChanged() {
            adapter.notifyDataSetChanged();
        }

        public void onPlayStateChanged() {
            adapter.notifyDataSetChanged();
        }

        public void onCurrentMusicChanged(Music music) {
            adapter.notifyDataSetChanged();
        }
    };

    private MusicAdapter adapter = null;
    private StateView stateView;
    private int pageNo;
    /**
     * Also the size of each chapter range, so a chapter index equals a page index.
     */
    private int pageSize = 30;
    // 3: ascending order, 1: descending order
    private int sortOrder = 3;
    /**
     * The page fetched by pull-down; -1 means there is no earlier page.
     */
    private int prevPageNo = -1;

    public YoungModeMuiscDetailFragment() {
        setGroupLayoutRes(R.layout.page_young_mode_muisc_detail_group);
    }

    private void requestBookInfo() {
        BookInfoParam param = new BookInfoParam();
        param.setBookId(albumId);
        // Cleared before the request so the track callback accepts results again on retry.
        bookFailed = false;
        // A track page may have arrived before the book failed; the reload starts at page 0.
        pageNo = 0;
        prevPageNo = -1;
        BookApi.getBookDetail(param, ((error, book) -> {
            bindBookInfo(error, book);
        }));
        loadMusic(true, true);
    }

    /**
     * withAnim true is a full reload: it shows the loading view, replaces the list and scrolls to
     * the top. false adds a page to the current list. direction true fetches pageNo and advances
     * it; false fetches prevPageNo and steps it back.
     */
    private void loadMusic(boolean withAnim, boolean direction) {
        if(withAnim){
            stateView.showLoading();
            refreshLayout.setVisibility(View.GONE);
        }
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setItemId("" + albumId);
        IxraVioV2.fetchAlbumMusic(albumInfo, direction ? pageNo : prevPageNo, pageSize, new Callback<KwList<Music>>() {
            @Override
            public void onResult(GenericResult<KwList<Music>> result) {
                // Once the book has failed, any track page is dropped and the refresh spinners
                // stop as failed.
                if (result.isOk() && bookFailed) {
                    refreshLayout.finishLoading(false);
                    refreshLayout.finishRefreshing(false);
                } else if (result.isOk()) {
                    KwList<Music> dataList = result.getData();
                    musicResponse = result;
                    stateView.hideContent();
                    if (refreshLayout.getVisibility() == View.GONE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.finishLoading(true);
                    refreshLayout.finishRefreshing(true);
                    if (withAnim) {
                        adapter.setMusics(musicResponse.getData().getList());
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    } else {
                        // Only a backward load scrolls, to the position the response reports.
                        adapter.addMusics(musicResponse.getData().getList(), direction);
                        if (!direction) {
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(musicResponse.getData().getPosition(), 0);
                        }
                    }
                    // Example: picking the third chapter sets pageNo 2 and prevPageNo 1. The load
                    // fetches page 2 and pageNo becomes 3. A pull-down fetches page 1, making
                    // prevPageNo 0, and the next fetches page 0, making it -1, after which
                    // onRefresh stops fetching.
                    if (direction) {
                        pageNo++;
                    } else {
                        prevPageNo--;
                    }
                } else {
                    refreshLayout.finishLoading(false);
                    refreshLayout.finishRefreshing(false);
                    // Only full reloads show the error view; a failed page load just ends its
                    // spinner.
                    if (withAnim) {
                        stateView.showNetworkErrorWithIcon();
                    }
                }
            }
        });
    }

    /**
     * Sets the field and updates the label and icon; any value other than 3 shows the descending
     * state.
     */
    private void updateSortOrder(int order) {
        sortOrder = order;
        if (sortOrder == 3) {
            tvSort.setText("正序");
            ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.music_list_sort_asc), ivSort);
        } else {
            tvSort.setText("倒序");
            ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.music_list_sort_desc), ivSort);
        }
    }

    /**
     * Splits book.mCount items into ranges of prodCountPerPage. For 65 and 30: rest 5, 3 ranges,
     * "1-30", "31-60", "61-65". For 61: the last range is just "61". A count of 0 gives an empty
     * list. prodCountPerPage must not be 0, since it is used as a divisor.
     */
    private List<String> buildChapterRanges(int prodCountPerPage) {
        List<String> chapterRanges = new ArrayList<>();
        int prodCount = book.mCount;
        int prodCountRest = prodCount % prodCountPerPage;
        int prodCountTotalMp3 = prodCountRest == 0 ? prodCount / prodCountPerPage : prodCount / prodCountPerPage + 1;
        for (int i = 1; i <= prodCountTotalMp3; i++) {
            int start, end;
            start = (i - 1) * prodCountPerPage + 1;
            if ((i == prodCountTotalMp3) && (prodCountRest > 0)) {
                end = start + prodCountRest - 1;
            } else {
                end = start + prodCountPerPage - 1;
            }
            if (start == end) {
                chapterRanges.add(start + "");
            } else {
                chapterRanges.add(start + "-" + end);
            }
        }
        return chapterRanges;
    }

    /**
     * Lays out the text at the given width and returns the character index where the first line
     * ends; empty or null text gives 0.
     */
    private int measureDescLineEnd(String desc, TextPaint paint, int canvasWidth) {
        if (desc == null || "".equals(desc)) {
            return 0;
        } else {
            StaticLayout measureLayout = new StaticLayout(desc, paint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            return measureLayout.getLineEnd(0);
        }
    }


    private void initViews(View rootView) {
        stateView = new StateView(rootView, this);
        //toolbar
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvSort = rootView.findViewById(R.id.tv_sort);
        ivSort = rootView.findViewById(R.id.iv_sort);
        //头
        layoutChapter = rootView.findViewById(R.id.layout_chapter);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(albumTitle);
        tvTitle.setSelected(true);

        layoutOrder = rootView.findViewById(R.id.layout_order);
        layoutOrder.setVisibility(View.GONE);
        layoutChapter.setOnClickListener(this);
        layoutDesc = rootView.findViewById(R.id.layout_desc);
        layoutDesc.setOnClickListener(this);
        layoutOrder.setOnClickListener(this);
        ivCover = rootView.findViewById(R.id.iv_cover);
        tvDesc = rootView.findViewById(R.id.tv_desc);
        tvDescMore = rootView.findViewById(R.id.tv_desc_more);
        // The cover is drawn with the rounded-corner options made in onCreate, so onCreate must
        // have run first.
        GlideCacheUtil.getFragmentManager(this)
                .loadUrl(albumImage)
                .apply(requestOptions)
                .intoTarget(new ImageTarget<BitmapDrawable>() {

                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition<? super BitmapDrawable> transition) {
                        // the result of this check is ignored; the cover is set either way
                        try{
                            requireContext();
                        }catch(Throwable throwable){
                        }
                        ViewBatchUtils.setImageBitmap(resource.getBitmap(),ivCover);
                    }
                });
        // Shows the label for the starting order, 3.
        updateSortOrder(sortOrder);
        //list
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout_container);
        // Creates the pull-down header and the load-more footer used by the listener below.
        refreshLayout.ensureHeader();
        refreshLayout.ensureLoadFooter();
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                LogManager.info("devuser", "onLoadMore");
                // Load-more needs both a first page and the book's count before it can build the
                // chapter ranges.
                if (musicResponse == null || book == null) {
                    ToastHelper.showToastAsync("数据正在加载，请稍后重试");
                    refreshLayout.finishLoading(true);
                    return;
                }
                if (chapterRanges == null) {
                    chapterRanges = buildChapterRanges(pageSize);
                }
                // With 3 ranges, pages 0 to 2 load, and then pageNo 3 stops load-more.
                if (pageNo >= chapterRanges.size()) {
                    refreshLayout.finishLoading(true);
                    return;
                }
                loadMusic(false, true);
            }

            @Override
            public void onRefresh() {
                LogManager.info("devuser", "onRefresh");
                if (prevPageNo == -1) {
                    refreshLayout.finishRefreshing(true);
                    return;
                }
                loadMusic(false, false);
            }
        });
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MusicAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Plays the whole current list, starting from the tapped row, and stores the album
                // id as the source of the play list.
                PlayController.getInstance().replaceAndPlay(YoungModeMuiscDetailFragment.this.adapter.getMusics(), position);
                PreferenceStore.putString("appconfig", "key_pre_play_list_from", "" + albumId, true);
            }
        });
        // Called last because both callbacks use stateView, refreshLayout and adapter, which are
        // set above.
        requestBookInfo();
    }

    private void bindBookInfo(ErrorInfo error, BookBean book){
        if (book != null) {
            this.book = book;
            // The id from the arguments replaces the one in the response. lsrc copies psrc, this
            // fragment's source path.
            this.book.mBookId = albumId;
            this.book.psrc = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath();
            this.book.lsrc=this.book.psrc;
            if (TextUtils.isEmpty(book.mTitle)) {
                this.book.mTitle = book.mName;
            }
            String desc = this.book.desc == null ? "" : this.book.desc;
            // Example: if the first line ends at 18, 36 characters are kept. A description of 36
            // characters or fewer is shown in full and the "more" layout is hidden. A longer one
            // is split: the first 36 characters go in tvDesc and the rest in tvDescMore.
            int lineEnd = measureDescLineEnd(desc, tvDesc.getPaint(), tvDesc.getWidth());
            lineEnd = 2 * lineEnd;
            LogManager.debug("devuserNum", "" + lineEnd);
            if (lineEnd >= desc.length()) {
                layoutDesc.setVisibility(View.INVISIBLE);
                tvDesc.setText(desc);
            } else {
                layoutDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(desc.substring(0, lineEnd));
                tvDescMore.setText(desc.substring(lineEnd));
            }
            loaded=true;
        } else {
            // Hides the list and shows the error view; bookFailed makes a later track result be
            // dropped.
            bookFailed = true;
            stateView.showNetworkErrorWithIcon();
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRetry() {
        // After the book has loaded, retry only reloads the tracks from the current pageNo.
        if(loaded){
            loadMusic(true,true);
        }else{
            requestBookInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                navController.popBackStack();
                break;
            case R.id.layout_chapter: {
                if (musicResponse == null || book == null) {
                    ToastHelper.showToastAsync("数据正在加载，请稍后重试");
                    return;
                }
                if (chapterRanges == null) {
                    chapterRanges = buildChapterRanges(pageSize);
                }
                DialogUtils.showOptionListDialog(getActivity(), chapterRanges, new DialogUtils.IndexSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // Picking a chapter always switches the label back to ascending.
                        if (sortOrder == 1) {
                            updateSortOrder(3);
                        }
                        // Chapter index maps straight to page index, because each range holds
                        // pageSize items.
                        pageNo = index;
                        prevPageNo = pageNo - 1;
                        loadMusic(true,true);
                    }
                });
                break;
            }
            case R.id.layout_order: {
                // Flips sortOrder between 3 and 1 and reloads from page 0.
                pageNo=0;
                if (sortOrder == 3) {
                    sortOrder = 1;
                } else {
                    sortOrder = 3;
                }
                updateSortOrder(sortOrder);
                loadMusic(true,true);
                break;
            }
            // The last case, so having no break does not fall into another case.
            case R.id.layout_desc: {
                if (book != null) {
                    DialogUtils.showTextDialog(getActivity(), book.mTitle, book.desc);
                } else {
                    ToastHelper.showToastAsync("数据正在加载，请稍后重试");
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, albumId stays 0 and the title and image stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            albumId = bundle.getLong("id");
            albumTitle = bundle.getString("title");
            albumImage = bundle.getString("img");
        }
        // Used by the back button to pop this destination.
        navController = NavHostFragment.findNavController(this);
        int corner4 = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.corner_4);
        // Rounded corners with the corner_4 radius are applied to the cover image.
        requestOptions =  GlideCacheUtil.getDefaultOptions().lock().setPlaceholder(-1)
                .addTransformation(new CornerTransform(KwApp.getInstance(),corner4));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed here, though it is added in onViewCreated.
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, playListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Added after initViews so the adapter exists before any callback uses it.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playListener);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
