/*
 * Lets the user multi-select songs from one song list and then add them to another playlist or
 * delete them; on the play-queue page (pageType 26) the delete button downloads the selection
 * instead. The fragment reads "type" and "pos" from its arguments, resolves the source list in
 * loadMusicList, builds SelectableItem rows in refreshItems and shows them through
 * MusicSelectAdapter. The selectedSongs list is kept in step with each item's selected flag by
 * item clicks, selectAll and clearSelection, and updateSelectionInfo redraws the count and the
 * select-all state from it. List-change and download messages, registered in onViewCreated and
 * removed in onDestroyView, prune or extend the rows while the page is open.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MusicSelectAdapter;
import app.ui.facade.UiBridge;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.player5.ServiceHub;
import app.player5.ToastHelper;
import app.ui.decoration2.HeaderPaddingDecoration;
import cn.zenrevik.mod.download.bean.DownloadTask;
import app.event.EmptyMusicListListener;
import app.cloudlist.ListTypeUtil;
import app.log.LogManager;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.base.task.MusicListener;
import app.playback3.LocalMusicScanner;
import app.playback3.NoOpPlayerListener;
import app.playback3.ToastUtil;
import app.log2.LogReporter;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.PlaylistPickerDialog;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatchOperationFragment extends BaseKuwoFragment implements StateView.RetryListener {

    private static final String TAG = "BatchOperationFragment";
    private TextView manageText;
    private TextView selectedCountText;
    private ImageView addToButton;
    private ImageView deleteButton;
    private ImageView selectAllButton;
    /**
     * Index into the list collection chosen by pageType, read from the "pos" argument;
     * loadMusicList bounds-checks it and leaves musicList null when it is out of range.
     */
    private int position;
    /**
     * Page kind read from the "type" argument; it selects the source list, which buttons are
     * shown, the delete dialog text and the delete path, and 26 marks the play queue.
     */
    private int pageType;
    private MusicSelectAdapter adapter;
    private RecyclerView recyclerView = null;   //歌曲RecycleView
    private View bottomBarView;
    /**
     * Number of play-queue rows counted by selectAll as already downloaded and therefore left out
     * of selectedSongs; updateSelectionInfo adds it back so the select-all button still shows as
     * selected.
     */
    private int invalidCount;

    private final int MAX_SELECT_COUNT = 500;//最多可加入歌单的个数
    /**
     * Kept in step with each item's selected flag; getSelectedSongs hands out copies so callers
     * can trim them without touching this list.
     */
    private final List<Music> selectedSongs = new ArrayList<>();   //已选择的歌曲列表
    private final List<MusicSelectAdapter.SelectableItem> items = new ArrayList<>();  //歌曲列表

    private MusicList musicList;
    private List<Music> songs;


    protected StateView stateView = null;

    public BatchOperationFragment() {
        // Portrait screens get the dark layout variant and other orientations the regular one; the
        // layout is set here because the base fragment inflates it later.
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.kwcar_fragment_batch_operation_dark);
        } else {
            setRootLayoutRes(R.layout.kwcar_fragment_batch_operation);
        }
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.select_all_button:
                case R.id.icon_selected:
                    // The select-all button acts as a toggle, and tapping the manage text does the
                    // same thing: a selected state clears every row, otherwise every row is
                    // selected.
                    if (selectAllButton.isSelected()) {
                        selectAllButton.setSelected(false);
                        clearSelection();
                    } else {
                        selectAllButton.setSelected(true);
                        selectAll();
                    }
                    break;
                case R.id.btn_add_to_list:
                    // The add dialog opens only when something is selected and at least one shown
                    // list is not a favorite or default type, since those are not offered as
                    // targets.
                    if (getSelectedSongs().size() > 0) {
                        List<MusicList> myListAndFavoriteList = ServiceHub.getSeldaTia().getShowLists();
                        boolean isHas = false;
                        for (MusicList musicList : myListAndFavoriteList) {
                            if (null != musicList && !(musicList.getType() == ListType.LIST_MY_FAVORITE || musicList.getType() == ListType.LIST_DEFAULT || musicList.getType() == ListType.LIST_PC_DEFAULT)) {
                                isHas = true;
                                break;
                            }
                        }
                        if (isHas) {
                            showAddToListDialog();
                        } else {
                            ToastUtil.postDefaultShow(getString(R.string.kwcar_hint_none_list_to_add));
                        }
                    } else {
                        ToastUtil.postDefaultShow(getString(R.string.kwcar_hint_none_selected_song));
                    }
                    break;
                case R.id.btn_delete:
                    List<Music> list = getSelectedSongs();
                    if (list.size() > 0) {
                        // On the play queue the same button downloads the selected songs at once,
                        // with no confirmation; other pages confirm through showDeleteDialog
                        // first.
                        if (pageType == 26) {
                            ServiceHub.getCloudDriverMgr().download(list);
                        } else {
                            showDeleteDialog();
                        }
                    } else {
                        ToastUtil.postDefaultShow(getString(R.string.kwcar_hint_none_selected_song));
                    }
                    break;
            }
        }
    };

    private void showDeleteDialog() {
       String dialogText;
        // The prompt text depends on the page kind; for 13 a missing musicList returns early, so
        // no dialog is shown and nothing is deleted.
        switch (pageType) {
            default:
                dialogText = "您将要删除所选歌曲";
                break;
            case 1:
                dialogText = "您将要删除所选歌曲的最近播放记录";
                break;
            case 18:
            case 19:
            case 15:
                dialogText = "您将要删除所选歌曲的本地文件";
                break;
            case 13:
                if (musicList == null) {
                    LogManager.warn(TAG, " musicList is null, do nothing");
                    return;
                }
                dialogText = "您将要把所选歌曲从" + musicList.getName() + "中移除";
                break;

        }
        DialogUtils.showConfirmDialog(getContext(), "提  示", dialogText, "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The selection is checked again when the dialog is confirmed, because a
                        // list-change message may have emptied it while the dialog was open.
                        if (selectedSongs != null && selectedSongs.size() > 0) {
                            deleteSelectedSongs();
                        } else {
                            ToastUtil.postDefaultShow(getString(R.string.kwcar_hint_none_selected_song));
                        }
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });


    }

    @Override
    protected void updateLoginState(boolean login) {
        super.updateLoginState(login);
        if (login) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.kw_selected_select_all_bar_bg_color), getRootView());
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_selected_select_all_tv_color), manageText, selectedCountText);
            ViewBatchUtils.setImageResource(R.drawable.kwcar_ic_bofangliebiao_tianjiadao_defalut, addToButton);
            if (pageType==26){
                ViewBatchUtils.setImageResource(R.drawable.kuwo_circle_during_animation, deleteButton);
            }else {
                ViewBatchUtils.setImageResource(R.drawable.kwcar_ic_bofangliebiao_shanchu_defalut, deleteButton);
            }

            ViewBatchUtils.setSelectorDrawable(R.drawable.kwcar_ic_quanbuxuanzhong_livemodel, selectAllButton);
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white), getRootView());
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.gray_666666), manageText, selectedCountText);
            ViewBatchUtils.setImageResource(R.drawable.kwcar_ic_bofangliebiao_tianjiadao_defalut_dark, addToButton);
            if (pageType==26){
                ViewBatchUtils.setImageResource(R.drawable.kuwo_circle_during_animation_dark, deleteButton);
            }else {
                ViewBatchUtils.setImageResource(R.drawable.kwcar_ic_bofangliebiao_shanchu_defalut_dark, deleteButton);
            }

            ViewBatchUtils.setSelectorDrawable(R.drawable.kwcar_ic_quanbuxuanzhong_livemodel_dark, selectAllButton);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (stateView != null) {
            stateView.updateSkin();
        }
        UiBridge.impl.getSkinHandler().onSkinChanged(this, login);
    }

    @Override
    public void onDestroyView() {
        // Both listeners are removed here because they touch views and the adapter that stop
        // existing with this view.
        MessageManager.getInstance().removeMessageListener(MessageId.OBSERVER_LIST, listChangeListener);
        MessageManager.getInstance().removeMessageListener(MessageId.OBSERVER_DOWNLOAD, downloadListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initViews reads pageType and creates the adapter, refreshItems needs
        // both, and selectAll works on the items that refreshItems builds, so the page opens with
        // every selectable row checked.
        initViews(view);
        refreshItems();
        selectAllButton.setSelected(true);
        selectAll();
        // Listeners are registered only once the items exist, so a message can never arrive before
        // there is a list to update.
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_LIST, listChangeListener);
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_DOWNLOAD, downloadListener);
    }

    //下载完成的歌曲在当前列表中时，刷新该项并取消选中
    private MusicListener downloadListener = new NoOpPlayerListener() {
        @Override
        public void onRemovedFromList(final DownloadTask task) {
            // Only finished tasks are handled: the song's index in the cloud drive list is used to
            // redraw that row and drop it from the selection, so a downloaded song no longer
            // counts as selected.
            if (task.state == DownloadState.Finished) {
                List<Music> cloudList = ServiceHub.getCloudDriverMgr().getMusics();
                if (cloudList != null) {
                    int index = cloudList.indexOf(task.music);
                    if (index != -1) {
                        adapter.notifyItemChanged(index);
                        selectedSongs.remove(task.music);
                        updateSelectionInfo();
                    }
                }

            }
        }
    };

    private final EmptyMusicListListener listChangeListener = new EmptyMusicListListener() {

        @Override
        public void onPlaylistRename(String listId) {
        }

        // Decides whether a list message concerns this page. The play queue never matches. A null
        // or empty current name matches every list id, an equal name matches, and the local path
        // and artist pages (18, 19) also match "local.all".
        private boolean isCurrentList(String listId) {
            String listName = musicList == null ? "" : musicList.getName();
            //播放队列不刷新
            if (pageType == 26) {
                return false;
            }
            if (listName == null) {
                listName = "";
            }
            if (TextUtils.isEmpty(listName) || listName.equals(listId)) {
                return true;
            } else {
                if (pageType == 18 || pageType == 19) {
                    if ("local.all".equalsIgnoreCase(listId)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onPlaylistMerge(String listId, List<Music> removeList, List<Music> addList) {
            super.onPlaylistMerge(listId, removeList, addList);
            //删除列表时跟新已选中歌曲
            if (isCurrentList(listId)) {
                boolean isRefresh = false;

                // Removed songs are dropped from the rows through the iterator so the list is safe
                // to change while walking it, and they are also removed from selectedSongs so the
                // count stays right.
                if (removeList != null && !removeList.isEmpty()) {
                    for (Iterator it = items.iterator(); it.hasNext(); ) {
                        MusicSelectAdapter.SelectableItem item = (MusicSelectAdapter.SelectableItem) it.next();
                        if (item == null) {
                            continue;
                        }
                        for (Music music : removeList) {
                            if (music != null && music.equals(item.getMusic())) {
                                it.remove();
                                isRefresh = true;
                                if (item.getMusic() != null) {
                                    selectedSongs.remove(item.getMusic());
                                }
                                break;
                            }

                        }
                    }
                }

                if (addList != null && !addList.isEmpty()) {
                    // Walking addList backwards and inserting each song at index 0 keeps its order
                    // at the top: for addList [A, B], B goes in first and A then lands in front of
                    // it, giving [A, B, ...]. New rows start unselected and unavailable songs are
                    // skipped.
                    for (int i = addList.size() - 1; i >= 0; i--) {
                        Music m = addList.get(i);
                        if (m != null && !m.isUnavailable()) {
                            MusicSelectAdapter.SelectableItem item = new MusicSelectAdapter.SelectableItem();
                            item.setMusic(m);
                            items.add(0, item);
                            isRefresh = true;
                        }
                    }
                }

                // The adapter is given the items again and the empty state is redrawn only when a
                // row was actually removed or added.
                if (isRefresh) {
                    adapter.setItems(items);
                    updateEmptyState();
                }
            }
        }

        @Override
        public void onPlaylistDelete(String listId) {
            super.onPlaylistDelete(listId);
            //清空列表
            if (isCurrentList(listId)) {
                refreshItems();
            }
        }
    };

    /**
     * Rebuilds the rows from scratch and clears any selection. Unavailable or null songs are
     * skipped and also removed from the songs list through its iterator. Play-queue rows are
     * created already checked. An empty result shows the empty state and hides the bottom bar
     * through updateEmptyState.
     */
    private void refreshItems() {
        items.clear();
        selectedSongs.clear();
        loadMusicList();
        // On the play queue, songs has already been filled by loadMusicList from the cloud drive,
        // so it is not taken from musicList.
        if (!isPlayQueue() && null != musicList) {
            songs = musicList.getMusics();
        }
        if (null != songs) {
            for (Iterator<Music> iterator = songs.iterator(); iterator.hasNext(); ) {
                Music m = iterator.next();
                if (m != null && !m.isUnavailable()) {
                    MusicSelectAdapter.SelectableItem item = new MusicSelectAdapter.SelectableItem();
                    if (isPlayQueue()) {
                        item.setChecked(true);
                    }
                    item.setMusic(m);
                    items.add(item);
                } else {
                    iterator.remove();
                }
            }

        }
        adapter.setItems(items);
        updateEmptyState();

    }

    /**
     * 添加歌曲到歌单
     *
     * @param listId 歌曲列表的id
     */
    private void addSelectedToPlaylist(String listId) {
        // A copy of the selection, so trimming it to the limit leaves the selectedSongs field
        // untouched until clearSelection runs.
        List<Music> selectedSongs = getSelectedSongs();
        int songNum = selectedSongs.size();

        String message = getString(R.string.kwcar_add_success);

        // The selection is capped at MAX_SELECT_COUNT: with 620 selected, only the first 500 are
        // inserted and the toast switches to the over-limit message.
        if (songNum > MAX_SELECT_COUNT) {
            selectedSongs.subList(MAX_SELECT_COUNT, selectedSongs.size()).clear();
            message = StringUtils.format(getString(R.string.kwcar_beyond_max_song), MAX_SELECT_COUNT);
        }

        // A return value of -1 from insertMusics turns the toast into the failure message; the
        // operation log is reported and the selection cleared in either case.
        int ret = ServiceHub.getSeldaTia().insertMusics(listId, selectedSongs);
        if (ret == -1) {
            message = getString(R.string.kwcar_add_fail);
        }

        //上报加入歌单的日志操作
        LogReporter.reportMusicOperations(MusicOperationLog.OperationType.AddTo,
                selectedSongs,
                ServiceHub.getSeldaTia().getList(listId),
                -1);

        ToastUtil.postDefaultShow(message);

        clearSelection();
    }

    /**
     * 清除歌曲选择
     */
    private void clearSelection() {
        // Every row is unchecked and the parallel list is emptied together, so the count text and
        // the rows stay in agreement.
        for (MusicSelectAdapter.SelectableItem item : items) {
            item.setSelected(false);
        }
        selectedSongs.clear();
        updateSelectionInfo();
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除选中的歌曲
     */
    private void deleteSelectedSongs() {
        // Without a resolved musicList there is no list to delete from, so the request is ignored.
        if (musicList == null) {
            return;
        }
        List<Music> opList = getSelectedSongs();
        operateLocal(opList);
    }

    /**
     * 获取已经选中的歌曲列表
     *
     * @return 选中的歌曲列表
     */
    private List<Music> getSelectedSongs() {
        List<Music> selectedSongs = new ArrayList<>();
        // A null or empty selection yields a new empty list, so callers can always call size() on
        // the result.
        if (this.selectedSongs == null || this.selectedSongs.size() == 0) {
            return selectedSongs;
        }
        selectedSongs.addAll(this.selectedSongs);
        return selectedSongs;
    }

    private void loadMusicList() {
        // Resolves musicList for the page kind: 1, 20 and 21 take the first list of their
        // recently-played type; 16, 12 and 15 look a list up by name; 13 indexes user-created
        // lists and 18/19 index the scanner's path and artist lists by position; 26 loads the
        // cloud drive songs into songs instead.
        switch (pageType) {
            default:
                break;
            case 1:
            case 20:
            case 21:
                List list = new ArrayList<>(ServiceHub.getSeldaTia().getListsByType(pageType == 20 ? ListType.LIST_RECENTLY_PLAY_VINYL : (pageType == 21 ? ListType.LIST_RECENTLY_PLAY_51 : ListType.LIST_RECENTLY_PLAY)));
                if (list.size() > 0) {
                    musicList = (MusicList) list.get(0);
                }
                break;
            case 16:
                musicList = ServiceHub.getSeldaTia().getList("我喜欢听");
                break;
            case 12:
                musicList = ServiceHub.getSeldaTia().getList("download.finish");
                break;
            case 13:
                List<MusicList> listsz = new ArrayList(ServiceHub.getSeldaTia().getListsByType(ListType.LIST_USER_CREATE));
                if (listsz.size() > position) {
                    musicList = listsz.get(position);
                } else {
                    musicList = null;
                }
                break;
            case 15:
                musicList = ServiceHub.getSeldaTia().getList("local.all");
                break;
            case 18:
                List<MusicListMem> localList = LocalMusicScanner.getInstance().getPathLists();
                if (localList != null && localList.size() > position) {
                    musicList = localList.get(position);
                } else {
                    musicList = null;
                }
                break;
            case 19:
                List<MusicListMem> albumList = LocalMusicScanner.getInstance().getArtistLists();
                if (albumList != null && albumList.size() > position) {
                    musicList = albumList.get(position);
                } else {
                    musicList = null;
                }
                break;
            case 26:
                //播放队列
                songs = ServiceHub.getCloudDriverMgr().getMusics();
                if (songs == null || songs.isEmpty()) {
                    // An empty or missing play queue leaves the page at once, since there is
                    // nothing to select.
                    NavControllerProxy.navigateUp();
                }
                break;
        }
    }

    private void initViews(View rootView) {
        stateView = new StateView(rootView, this);
        pageType = PageBundles.getBundleInt(getArguments(), "type", 0);
        position = PageBundles.getBundleInt(getArguments(), "pos", 0);

        recyclerView = rootView.findViewById(R.id.view_recycler_content);
        // A one-column grid, so the rows lay out as a plain vertical list with top padding added
        // by the decoration.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);

        HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(1, (int) getResources().getDimension(R.dimen.listContentPadding));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new MusicSelectAdapter(getContext());
        recyclerView.setAdapter(adapter);

        manageText = rootView.findViewById(R.id.icon_selected);
        rootView.findViewById(R.id.back_button).setOnClickListener(v -> navigateBack(v));
        selectAllButton = rootView.findViewById(R.id.select_all_button);
        bottomBarView = rootView.findViewById(R.id.bottomBar);

        selectAllButton.setOnClickListener(buttonClickListener);
        manageText.setOnClickListener(buttonClickListener);

        // The click position indexes into items, the same list that was handed to the adapter.
        // Songs already downloaded on the play queue cannot be toggled and only show a toast; any
        // other row flips its selected flag and is added to or removed from selectedSongs.
        adapter.setItemClickListener((recyclerAdapter, pos) -> {
            MusicSelectAdapter.SelectableItem item = items.get(pos);
            if (isPlayQueue()) {
                if (ServiceHub.getCloudDriverMgr().isDownloaded(item.getMusic())) {
                    ToastHelper.showToast("当前歌曲已下载");
                    return;
                }
            }
            if (item.isSelected()) {
                selectedSongs.remove(item.getMusic());
                item.setSelected(false);
            } else {
                selectedSongs.add(item.getMusic());
                item.setSelected(true);
            }
            updateSelectionInfo();
            adapter.notifyDataSetChanged();
        });
        selectedCountText = rootView.findViewById(R.id.selected_count);

        addToButton = rootView.findViewById(R.id.btn_add_to_list);
        AccessibilityUtil.setContentDescription(addToButton, R.string.kwcar_acc_add_to_list);
        int type = pageType;
        // The add-to-playlist button is hidden on pages 15, 18, 19, 20, 21 and 26 and stays
        // visible elsewhere.
        if (type != 15 && type != 26) {//本地歌曲、播放队列不显示加入歌单按钮
            switch (type) {
                default:
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                    addToButton.setVisibility(View.GONE);
                    break;
            }
        } else {
            addToButton.setVisibility(View.GONE);
        }

        deleteButton = rootView.findViewById(R.id.btn_delete);
        AccessibilityUtil.setContentDescription(deleteButton, R.string.kwcar_acc_delete);
        addToButton.setOnClickListener(buttonClickListener);
        deleteButton.setOnClickListener(buttonClickListener);
        // Called last because it sets colors and icons on every view found above.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * 更新底部选中歌曲信息
     */
    private void updateSelectionInfo() {
        // Skipped until initViews has found both views, since list messages can arrive at any
        // time.
        if (selectedCountText == null || selectAllButton == null) return;
        long selectedCount = selectedSongs.size();
        long totalCount = items.size();
        String count = selectedCount + "/" + totalCount;
        selectedCountText.setText("已选" + count + "首歌曲");
        // The select-all state follows the counts: with 10 rows, 8 selected and 2 downloaded, 8 +
        // 2 == 10, so the button shows selected and the text reads "已选8/10首歌曲".
        if ((selectedCount + invalidCount) == totalCount) {
            selectAllButton.setSelected(true);
        } else {
            selectAllButton.setSelected(false);
        }
    }

    /**
     * 跟新界面显示空数据状态
     */
    private void updateEmptyState() {
        if (bottomBarView == null) return;
        updateSelectionInfo();
        if (items.isEmpty()) {
            stateView.showEmpty();
            bottomBarView.setVisibility(View.GONE);
        } else {
            stateView.showContent();
            bottomBarView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 全选
     */
    private void selectAll() {
        selectedSongs.clear();
        // invalidCount is recounted from zero on every full selection, so it reflects only the
        // downloads known at this moment.
        invalidCount = 0;
        // Every row gets its selected flag, but on the play queue downloaded songs are counted in
        // invalidCount and kept out of selectedSongs, so actions never receive them.
        for (MusicSelectAdapter.SelectableItem item : items) {
            item.setSelected(true);
            if (item.getMusic() != null) {
                if (isPlayQueue()) {
                    if (ServiceHub.getCloudDriverMgr().isDownloaded(item.getMusic())) {
                        LogManager.info(TAG, "云盘已下载不能被选中");
                        invalidCount++;
                        continue;
                    }

                }
                selectedSongs.add(item.getMusic());
            }
        }
        updateSelectionInfo();
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示选择歌单
     */
    private void showAddToListDialog() {
        // Without a source list there is no name to pass to the picker, so no dialog is shown.
        if (musicList == null) {
            return;
        }
        String playingInList = musicList.getName();
        DialogUtils.showPlaylistPicker(getContext(), playingInList,
                new PlaylistPickerDialog.OnPlaylistSelectedListener() {
                    @Override
                    public void onPlaylistSelected(String listId) {
                        addSelectedToPlaylist(listId);
                    }
                });
    }

    //是否播放队列页面跳转进入
    private boolean isPlayQueue() {
        return pageType == 26;
    }


    @Override
    public void onRetry() {

    }

    /**
     * Static so the back-button lambda holds no reference to the fragment; the nav controller is
     * found from the clicked view.
     */
    private static void navigateBack(View v) {
        Navigation.findNavController(v).navigateUp();
    }

    private void operateLocal(List<Music> list) {

        // Pages 15, 18 and 19 pass the songs and musicList's type to
        // LocalMusicScanner.addMusicsInBackground and then delete them from both "download.finish"
        // and "local.all". Other pages delete from musicList by name; local lists also go through
        // MainService.removeMusics (and, on page 12, the scanner) and are logged as Delete, while
        // other lists are logged as Remove_From.
        switch (pageType) {
            case 15:
            case 19:
            case 18:
                //从本地删除
                LocalMusicScanner.getInstance().addMusicsInBackground(musicList, list, musicList.getType());
                ServiceHub.getSeldaTia().deleteMusics("download.finish", list);
                ServiceHub.getSeldaTia().deleteMusics("local.all", list);
                break;
            default:
                if (ListTypeUtil.isLocalList(musicList)) {
                    //从本地删除
                    ServiceHub.getSeldaTia().deleteMusics(musicList.getName(), list);
                    MainService.getInstance().removeMusics(list);
                    if (pageType == 12) { //下载歌曲删除
                        LocalMusicScanner.getInstance().addMusicsInBackground(musicList, list, musicList.getType());
                    }

                    //上报删除的日志操作
                    LogReporter.reportMusicOperations(MusicOperationLog.OperationType.Delete,
                            list,
                            ServiceHub.getSeldaTia().getList(musicList.getName()),
                            -1);
                } else {
                    ServiceHub.getSeldaTia().deleteMusics(musicList.getName(), list);

                    //上报从歌单中删除的日志操作
                    LogReporter.reportMusicOperations(MusicOperationLog.OperationType.Remove_From,
                            list,
                            ServiceHub.getSeldaTia().getList(musicList.getName()),
                            -1);
                }
                break;
        }


        // The success toast is posted for every branch once the calls above have returned.
        ToastUtil.postDefaultShow("删除成功");
    }

}
