/*
 * Shows the local music folders as a one-column list, and opens a folder or the local track list
 * when an item is tapped. refreshLocalMusicLists rebuilds the list from LocalMusicScanner's path
 * lists and switches the StateView between empty and content. It runs on resume, on retry, on a
 * reset message and on playlist events. Both message listeners are added in onViewCreated and
 * removed in onDestroyView. The adapter and StateView are only created in onViewCreated, so
 * refreshes depend on the view existing.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MusicListAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.base.task.PlaylistEventListener;
import app.base.task.ResetListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.holder.SlotHolder;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playback3.LocalMusicScanner;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class LocalFragment extends LazyLoadFragment implements PlaylistEventListener, StateView.RetryListener, ViewStateCallback {

    private RecyclerView recyclerView;
    /**
     * Switches between loading, empty and hidden states, and calls back onRetry when the user
     * retries.
     */
    private StateView listStateController;
    private MusicListAdapter musicAdapter = null;

    public LocalFragment() {
        setGroupLayoutRes(R.layout.bu_page_content_page_background);
    }

    /**
     * Registered on SlotHolder.slotT while the view exists, so any reset broadcast there reloads
     * the folder list.
     */
    private final ResetListener musicListChangeListener = new ResetListener() {
        @Override
        public void onReset() {
            refreshLocalMusicLists();
        }
    };

    /**
     * Builds a fresh list on every call and replaces the adapter's items wholesale, so repeated
     * refreshes never duplicate entries. For example, three scanned paths where one has an empty
     * name give two rows and the content state.
     */
    private void refreshLocalMusicLists() {
        List<MusicList> localMusicList = new ArrayList<>();
        for (MusicList ml : LocalMusicScanner.getInstance().getPathLists()) {
            // 过滤空目录
            if(StringUtils.isNotEmpty(ml.getName())) {
                localMusicList.add(ml);
            }
        }
        musicAdapter.setItems(localMusicList);
        // 没有本地音乐时，显示空状态
        if (localMusicList.size() <= 0) {
            listStateController.showEmptyWithIcon();
        } else {
            listStateController.hideContent();
        }
    }

    /**
     * The flag passed here is the skin's deep-mode value. Each view is null-checked because this
     * can run before onViewCreated has built them.
     */
    @Override
    protected void updateLoginState(boolean login) {
        super.updateLoginState(login);
        if (listStateController != null) {
            listStateController.applyTheme();
        }
        if (musicAdapter != null)
            musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        refreshLocalMusicLists();
    }

    @Override
    public void onRetry() {
        // Shows the spinner first; the refresh right after replaces it with the empty or content
        // state in the same call.
        listStateController.showLoading();
        refreshLocalMusicLists();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters both listeners that onViewCreated added, so a destroyed view does not
        // receive refresh callbacks.
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, this);
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotT, musicListChangeListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, this);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotT, musicListChangeListener);
        recyclerView = view.findViewById(R.id.recyclerview);
        listStateController = new StateView(view, this);
        // Grid with span count 1, so it lays out as a plain vertical list.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, KwGridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        onRecyclerReady(recyclerView);
        musicAdapter = new MusicListAdapter(getContext());
        // The top padding comes from a dimension resource, converted to whole pixels.
        HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(DividerItemDecoration.VERTICAL, (int) getResources().getDimension(R.dimen.music_padding_item_top));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(musicAdapter);
        // Forwards every scroll-state change to selectListener, when one is set.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (selectListener != null) {
                    selectListener.onSelected(newState);
                }
            }
        });
            // The first fill happens only after the adapter is attached, since refresh writes
            // straight into musicAdapter.
            refreshLocalMusicLists();
            musicAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter ra, int position) {
                    if (ra instanceof MusicListAdapter) {
                        MusicList list = ((MusicListAdapter) ra).getItem(position);
                        pageName = SourceType.makeNoEmptyStr(list.getShowName());
                        SourceType parent = SourceType.makeSourceTypeWithRoot(getSourceType());
                        SourceType child = parent.appendChild(pageName);
                        // Local-disk lists, except the one whose show name is exactly "本地音乐", open
                        // PathListFragment with their folder path. Every other list opens
                        // LocalMusicListFragment with its row position and clearMusicTag set. Both
                        // keep type 18. The page path is the root source type with the page name
                        // appended as a child.
                        if (list.getType() == ListType.LIST_LOCAL_DISK && !list.getShowName().equals("本地音乐")) {
                            NavControllerProxy.navigateTo(PathListFragment.class, PageBundles.newBuilder()
                                    .setPageName(pageName).setPagePath(child).put("type", 18)
                                    .put("title", pageName).put("path", list.getPath()).getBundle());
                        } else {
                            NavControllerProxy.navigateTo(LocalMusicListFragment.class, PageBundles.newBuilder()
                                    .setPageName(pageName).setPagePath(child).put("type", 18)
                                    .put("pos", position).put("title", pageName)
                                    .put("clearMusicTag", Boolean.TRUE).getBundle());
                        }
                    }
                }
            });
        // Applies the current skin once all views and the adapter exist.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onPlaylistOpen() {

    }

    @Override
    public void onPlaylistMerge(String target, List<Music> merged, List<Music> dropped) {
        // Only a merge that reports neither merged nor dropped tracks triggers a reload. Any
        // non-null list is ignored here.
        if (merged == null && dropped == null) {
            refreshLocalMusicLists();
        }
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onPlaylistReload() {

    }

    @Override
    public void onPlaylistSync() {

    }

    @Override
    public void onPlaylistRename(String oldName) {
        refreshLocalMusicLists();
    }

    @Override
    public void onPlaylistUpdate(String newName, String oldName) {
        refreshLocalMusicLists();
    }

    @Override
    public void onPlaylistDelete(String listName) {
        refreshLocalMusicLists();
    }

    @Override
    public void onPlaylistCreate(String listName) {
        refreshLocalMusicLists();
    }

    @Override
    public String getPageType() {
        // Fixed identifier returned for this tab page.
        return "LocalSRCTab";
    }
}
