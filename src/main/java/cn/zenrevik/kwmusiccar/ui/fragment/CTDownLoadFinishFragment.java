/*
 * Lists the books that have finished downloads, one per row, read synchronously from the core
 * service, and lets the user open a book's downloaded chapters or delete all of them.
 * onViewCreated runs initViews, which builds the list and its two click handlers and immediately
 * calls reloadData. reloadData replaces books with the core's current list, and updateEmptyState
 * switches between the empty state and the filled adapter. Once the fragment is first visible,
 * chapterListCallback is posted on the MessageBus under DOWNLOAD, and its add, bulk-load and
 * remove notifications each call reloadData again.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BookListAdapter;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.download.db2.DownloadTaskEntity;
import app.ui.facade.UiBridge;
import app.message.MessageBus;
import app.message.MessageType;
import app.navigation.NavControllerProxy;
import daldaro.ChapterListCallback;
import app.adapter2.BaseRecyclerAdapter;
import service.ServiceLocator;
import app.skin.SkinManager;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ixrovik.fragment.IxroVikDownloadAlbumDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class CTDownLoadFinishFragment extends LazyLoadFragment implements StateView.RetryListener, ViewStateCallback {
    protected StateView stateView;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private View emptyView;
    private BookListAdapter bookListAdapter;
    /**
     * Replaced wholesale on each reloadData rather than appended to; it may be null if the core
     * returns null, which updateEmptyState treats as empty.
     */
    private List<BookBean> books = new ArrayList<>();
    private TextView titleText;
    private TextView countText;
    private TextView descText;

    /**
     * Read only inside initViews, so setEditable must be called before the view is created to have
     * any effect.
     */
    private boolean editable = false;

    public CTDownLoadFinishFragment() {
        super();
        stateView=null;
        setGroupLayoutRes(R.layout.ct_download_finish_fragment);
    }

    private void initViews(View contentView) {
        titleText = contentView.findViewById(R.id.tv_title);
        descText = contentView.findViewById(R.id.tv_desc);
        countText = contentView.findViewById(R.id.tv_count);
        stateView = new StateView(contentView, this);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        scrollBar = contentView.findViewById(R.id.cttingkit_scrollbar);
        recyclerView = contentView.findViewById(R.id.rv_download_finish);
        // A one-column grid with a single-span header decoration whose top gap is empty_view_top.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(1,
                (int) getResources().getDimension(R.dimen.empty_view_top));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        // Only an editable list in landscape gets the extra right padding; portrait and
        // non-editable lists keep the layout padding.
        if (editable && !ScreenUtils.isPortraitMode()) {
            UiBridge.AppThemeSettings.applyRightPadding(recyclerView,
                    getResources().getDimensionPixelOffset(R.dimen.play_record_margin_right));
        }
        bookListAdapter = new BookListAdapter(this, getContext(), new BookListAdapter.BookClickListener() {
            @Override
            public void onBookClick(long bookId) {
                // Deletion is confirmed first; the dialog is dismissed for either button and only
                // the positive button deletes.
                DialogUtils.showAlertDialog(getContext(),"酷我提示","是否删除此书下载的全部章节？",
                        "确定","取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Removes the finished tasks for this book id from the core,
                                    // then re-reads the list so the book disappears.
                                    ServiceLocator.getCore().deleteFinishedTasksByBookId(bookId);
                                    reloadData();
                                }
                            }
                        });

            }
        });
        recyclerView.setAdapter(bookListAdapter);
        bookListAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                Object o = adapter.getItem(position);
                // Non-BookBean items are ignored; a book opens the download detail screen with its
                // name as tag and source-path child, and the book under the bookBean key.
                if (o instanceof BookBean) {
                    BookBean bookBean = (BookBean) adapter.getItem(position);
                    String tag = SourceType.makeNoEmptyStr(bookBean.mName);
                    Bundle bundle = BaseKuwoFragment.createArguments(tag,
                            SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tag));
                    bundle.putParcelable("bookBean", bookBean);
                    NavControllerProxy.navigateTo(IxroVikDownloadAlbumDetailFragment.class, bundle);
                }
            }
        });
        onRecyclerReady(recyclerView);
        bindScrollBar();
        emptyView = contentView.findViewById(R.id.view_empty);
        emptyView.setOnClickListener( v -> onEmptyClick(v));
        // The first load happens here because the adapter now exists; updateEmptyState does
        // nothing while bookListAdapter is null.
        reloadData();
        ImageView arrow = contentView.findViewById(R.id.img_arrow_right);
        // The right arrow gets the night arrow drawable through SkinManager once, when the view is
        // built.
        arrow.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_arrow_right_night));
        // The deep-mode flag from SkinManager is passed as the isLogin argument, which selects the
        // text colours in updateLoginState.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    private void reloadData() {
        books = ServiceLocator.getCore().getBooks();
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (bookListAdapter == null)
            return;
        if (books == null || books.isEmpty()) {
            stateView.showEmptyWithIcon();
        } else {
            stateView.hideContent();
            SourceType sourceType = getSourceType();
            // Each book gets a newly generated path from this screen's source type, written to
            // both lsrc and psrc before the adapter is given the list.
            for (BookBean chapter : books) {
                chapter.lsrc = chapter.psrc = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
            }
            bookListAdapter.setBooks(books);
        }
        bookListAdapter.setBooks(books);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        // true colours the three header texts with skin_bg, false with skin_item_high; the adapter
        // and state view checks cover calls made before initViews.
        if (isLogin) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_bg), titleText, descText, countText);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_item_high), titleText, descText, countText);
        }
        if (bookListAdapter != null) {
            bookListAdapter.notifyDataSetChanged();
        }
        if (stateView != null) {
            stateView.applyTheme();
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // Posted only on first visibility, after initViews has already done its initial load;
        // item-updated and chapter-failed notifications are not acted on.
        MessageBus.getInstance().post(MessageType.DOWNLOAD, chapterListCallback);
    }

    /**
     * Each handled notification re-reads the whole list instead of patching single rows.
     */
    private ChapterListCallback chapterListCallback = new ChapterListCallback() {
        @Override
        public void onItemAdded(DownloadTaskEntity chapter) {
            reloadData();
        }

        @Override
        public void onChapterFailed(ChapterBean chapter, int code, String reason) {
        }

        @Override
        public void onItemsLoaded(List<DownloadTaskEntity> b) {
            reloadData();
        }

        @Override
        public void onItemRemoved(DownloadTaskEntity chapter) {
            reloadData();
        }

        @Override
        public void onItemUpdated(DownloadTaskEntity chapter) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy the same callback object is posted with postSticky under DOWNLOAD.
        MessageBus.getInstance().postSticky(MessageType.DOWNLOAD, chapterListCallback);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private static void onEmptyClick(View v) {
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

}
