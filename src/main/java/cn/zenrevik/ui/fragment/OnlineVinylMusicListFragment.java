/*
 * Shows an online vinyl album's song list in a RecyclerView. The album header is a separate view
 * in the horizontal layout and an adapter row in the vertical one. Page results from
 * onNextPageSuccess and onPrePageSuccess both go through success(), which turns the section's
 * MusicInfo items into Music objects tagged with this page's source, fills the header, and then
 * either seeds the empty adapter (with optional auto-play) or adds the page before or after the
 * existing rows. Play-control and list messages redraw the adapter, and the vinyl-collect message
 * re-queries the collected state of albumInfo, which success() fills and the collect buttons
 * toggle.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VinylMusicListHeaderInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.util.IconFontTextView;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.core.observers.ext.SelteDorObserver;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.util.ScrollToMusicHandler;
import app.skin.SkinManager;
import cn.zenrevik.mod.subscrible.ISelteDorMgr;
import cn.zenrevik.mod.subscrible.SelteDorImpl;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import app.vip.user.MusicChargeUtils;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.adapter.VinylMusicAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OnlineVinylMusicListFragment extends BaseOnlineFragment implements ScrollToMusicHandler.OnScrollMusicListener {
    private ViewGroup headView;
    private TextView albumDescribe;
    private ImageView albumPic;
    private TextView moreMsg;
    protected RecyclerView rvContent;
    private ScrollToMusicHandler scrollToMusicHandler;
    private VinylMusicAdapter musicAdapter = null;
    /**
     * isAutoPlay and playCount are read from the fragment bundle in onCreate and written back in
     * onSaveInstanceState. playCount caps how many first-page songs are auto-played, and 0 means
     * all of them.
     */
    private boolean isAutoPlay = false;
    private int playCount = 0;
    private final String TAG = "OnlineMusicFragment";

    private KwRequestOptions options = null;

    private TextView tvListName, tv_back, tv_back_name;
    IconFontTextView albumLike;
    private TextView collectBtn;
    /**
     * Filled from the section at the end of every success() call. The collect toggle and
     * checkCollect both read its id.
     */
    VinylAlbumInfo albumInfo = new VinylAlbumInfo();

    /**
     * Attached under OBSERVER_VINYL_COLLECT in onCreate. Each notification re-reads whether the
     * album is collected.
     */
    private SelteDorObserver selteDorObserver = new SelteDorObserver() {
        @Override
        public void IListObserver_Change() {
            checkCollect();
        }
    };

    /**
     * Set from the saved first completely visible position in onKuwoSateRestore.
     */
    private int pos = 0;

    /**
     * The content layout id depends on DeviceUtils.isVertical(). setVisit and success() use the
     * same switch to decide where the header lives.
     */
    public OnlineVinylMusicListFragment() {
        super();
        setLayoutTopId(2131296330);
        setLayoutContentId(DeviceUtils.isVertical() ? 2131296342 : 2131296369);
    }

    /**
     * Without either play right, only free or free-playable songs are queued. If none qualify, the
     * full list is played anyway so auto-play still starts. For example, 10 songs with 3 free
     * plays those 3 from index 0, while 10 songs with 0 free plays all 10.
     */
    private void autoPlaySearchMusic(List<Music> musicList) {
        LogMgr.info(TAG, "autoplay search music");
        if (!MusicChargeUtils.hasFullPlayRight() && !MusicChargeUtils.hasMemberPlayRight()) {
            LogMgr.info(TAG, "autoplay filter music");
            List<Music> payFreeMusics = filterPayMusicList(musicList);
            if (payFreeMusics.size() <= 0) {
                PlayMusicHelper.play(musicList, 0);
            } else {
                PlayMusicHelper.play(payFreeMusics, 0);
            }
        } else {
            PlayMusicHelper.play(musicList, 0);
            LogMgr.info(TAG, "autoplay all search music");
        }
    }

    /**
     * Queries only when logged in, and otherwise leaves the icon as it is. The observer that calls
     * this is attached in onCreate, so it can run before onViewCreated has found albumLike, which
     * is why the callback null-checks it.
     */
    final void checkCollect() {
        if (UserInfoHelper.isLogin()) {
            SelteDorImpl.getInstance().isCollected(albumInfo.getId(), new ISelteDorMgr.OnIsCollectListener() {
                @Override
                public void onResult(int code) {
                    // Codes 3 and 4 each set one of two text and colour pairs on the like icon,
                    // and code 2 only shows a toast. Any other code changes nothing.
                    if (code == 3) {
                        if (albumLike != null) {
                            albumLike.setText(2131492931);
                            albumLike.setTextColor(SkinManager.getInstance().getColor(2130968661));
                        }
                    } else if (code == 4) {
                        if (albumLike != null) {
                            albumLike.setTextColor(SkinManager.getInstance().getColor(2130968595));
                            albumLike.setText(2131492930);
                        }
                    } else if (code == 2) {
                        ToastUtil.show("网络异常");
                    }
                }
            });
        }
    }

    // Keeps only the songs that can be played without paying
    private List<Music> filterPayMusicList(List<Music> musicList) {
        List<Music> payFreeMusics = new ArrayList<>();
        for (Music temp : musicList) {
            if (temp.isFree() || temp.canPlayFree()) {
                payFreeMusics.add(temp);
            }
        }
        return payFreeMusics;
    }

    /**
     * Finds the song with indexOf, so a match depends on Music equality. A found song is jumped to
     * without animation. A missing song, or a missing rvContent, only redraws the list.
     */
    final void scrollToMusic(Music music) {
        if (music == null) {
            return;
        }
        if (musicAdapter != null) {
            List<Music> musicList = musicAdapter.getMuscis();
            int position = -1;
            position = musicList.indexOf(music);
            if (position >= 0 && rvContent != null) {
                RecyclerView.LayoutManager layoutManager = rvContent.getLayoutManager();
                layoutManager.scrollToPosition(position);
                return;
            }
            update();
        }
    }

    /**
     * Only the horizontal layout has a standalone header view. In vertical mode the header is
     * adapter data, so this returns at once.
     */
    private void setVisit(int visi) {
        if (DeviceUtils.isVertical()) {
            return;
        }
        if (headView != null) {
            headView.setVisibility(visi);
        }
    }

    /**
     * needScroll is true for a next page, whose songs are appended after the existing rows, and
     * false for a previous page, whose songs are inserted at the top. With no network the method
     * hides the header and still returns true without touching the list.
     */
    private boolean success(OnlineRootInfo onlineInfo, boolean needScroll) {
        if (!NetworkStateUtil.isAvaliable()) {
            setVisit(View.GONE);
            return true;
        }
        LogMgr.info(TAG, "search finish");

        // Only MusicInfo items become songs, and other item kinds in the section are skipped.
        List<BaseQukuItem> baseQukuItemList = onlineInfo.getSection().getItems();
        List<Music> musicList = new ArrayList<>();
        JSONArray musics = new JSONArray();
        if (baseQukuItemList != null) {
            for (BaseQukuItem baseQukuItem : baseQukuItemList) {
                if (baseQukuItem instanceof MusicInfo) {
                    MusicInfo mi = (MusicInfo) baseQukuItem;
                    Music music = mi.getMusic();
                    // Stamps each song with this fragment's source type, name, id and position, so
                    // songs keep where they were listed from.
                    music.sourceType = getSourceType().getValue();
                    music.sourceName = getOnlineName();
                    music.sourceId = getOnlineId();
                    music.sourcePosition = getPosition();
                    musicList.add(music);
                }
            }
        }

        BaseOnlineSection baseOnlineSection = onlineInfo.getSection();
        // Horizontal mode writes the section into the standalone header, and its more-info view
        // opens the horizontal description dialog. Vertical mode hands a header object to the
        // adapter, and the adapter's more-info callback opens the album description dialog
        // instead.
        if (!DeviceUtils.isVertical()) {
            if (baseOnlineSection != null) {
                setVisit(View.VISIBLE);
                albumDescribe.setText(baseOnlineSection.getDescription());
                // Captured by the click listener so the dialog shows this page's picture, name and
                // description.
                final BaseOnlineSection section = baseOnlineSection;
                GlideUtils.with(getContext())
                        .load(baseOnlineSection.getPic())
                        .apply(options)
                        .into(albumPic);
                moreMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showVinylDesHorDialog(getContext(),
                                section.getPic(),
                                section.getName(),
                                section.getDescription(),
                                null);
                    }
                });
            }
        } else {
            VinylMusicListHeaderInfo headerInfo = new VinylMusicListHeaderInfo();
            headerInfo.setName(baseOnlineSection.getName());
            headerInfo.setPic(baseOnlineSection.getPic());
            headerInfo.setDescription(baseOnlineSection.getDescription());
            BaseOnlineSection section = baseOnlineSection;
            headerInfo.setSubTitle(baseOnlineSection.getSubTitle());
            if (musicAdapter != null) {
                // The header object is adapter data, so a full notifyDataSetChanged is issued to
                // redraw it.
                musicAdapter.setHeader(headerInfo);
                musicAdapter.notifyDataSetChanged();
                musicAdapter.setOnItemMoreMsgListener(new VinylMusicAdapter.OnMoreMsgClickListener() {
                    @Override
                    public void onMoreMsgClick(VinylMusicAdapter adapter, int position) {
                        DialogUtils.showVinylAlbumDesDialog(getContext(),
                                true,
                                section.getPic(),
                                section.getName(),
                                section.getDescription(),
                                null);
                    }
                });
            }
        }
        Log.e("kwtest", "album name :" + baseOnlineSection.getName() + ", album pic :" + baseOnlineSection.getPic() + "\n," +
                "album con :" + baseOnlineSection.getDescription());

        // An empty adapter means this is the first page. It is filled, auto-play may start, and
        // any pending scroll is then handled.
        if (musicAdapter.getItemCount() <= 0) {
            musicAdapter.update(musicList, null);
            LogMgr.info(TAG, "isAutoPlay:" + isAutoPlay);
            if (isAutoPlay) {
                int size = musicList.size();
                // For example, playCount 5 with 20 songs plays the first 5. playCount 0, or
                // playCount 30 with 20 songs, plays all 20.
                int top = playCount != 0 && size >= playCount ? playCount : size;
                autoPlaySearchMusic(musicList.subList(0, top));
                KwCarPlay.sendMusicsToClientBroadcast(getActivity(), 1, musics);
            }
            // Runs after update() so that the base class acts on the pending scroll once rows
            // exist.
            super.tryHandlerPendingScroll(rvContent);
        } else {
            LogMgr.info(TAG, "only add and not play");
            if (!needScroll) {
                // Prepending shifts the existing rows down by musicList.size(). That count is
                // passed to preLoadScroll so the base class can account for the shift in
                // rvContent.
                musicAdapter.add(0, musicList);
                super.preLoadScroll(musicList.size(), rvContent);
            } else {
                // Read before add(), so 0 means this appended page brings the first real items,
                // and the pending scroll is tried as it is for a first page.
                int realCount = musicAdapter.getRealItemCount();
                musicAdapter.add(musicList);
                if (realCount == 0) {
                    super.tryHandlerPendingScroll(rvContent);
                }
            }
        }

        // The collect listeners are attached here, so only after a page has loaded. The same
        // listener object is reused on every page.
        albumLike.setClickable(true);
        albumLike.setOnClickListener(onClickListener);
        collectBtn.setOnClickListener(onClickListener);

        // albumInfo is refreshed from each page's section before the collected state is queried
        // for it.
        albumInfo.setSubTitle(baseOnlineSection.getSubTitle());
        albumInfo.setName(baseOnlineSection.getName());
        albumInfo.setId(baseOnlineSection.getId());
        albumInfo.setPic(baseOnlineSection.getPic());
        checkCollect();
        return true;
    }

    /**
     * Redraws every row. All play-control and list events funnel here.
     */
    final void update() {
        if (musicAdapter != null)
            musicAdapter.notifyDataSetChanged();
    }

    /**
     * getKuwoBundle is given savedInstanceState, so the values stored by onSaveInstanceState can
     * restore the auto-play settings. The three observers attached here are detached in onDestroy,
     * and the two lists must stay paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initRecyclerViewPendingState(savedInstanceState);
        Bundle bundle = getKuwoBundle(savedInstanceState);
        if (bundle != null) {
            isAutoPlay = bundle.getBoolean("key_auto_play");
            playCount = bundle.getInt("key_play_count");
        }
        scrollToMusicHandler = new ScrollToMusicHandler();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_VINYL_COLLECT, selteDorObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VINYL_COLLECT, selteDorObserver);
        scrollToMusicHandler = null;
    }

    /**
     * The client is told about a failure only when a play count was requested (playCount > 0).
     * Code 1 sends status 0, code 3 sends status -2, and other codes send nothing.
     */
    @Override
    protected void onFail(int code) {
        super.onFail(code);
        setVisit(View.GONE);
        if (playCount > 0) {
            switch (code) {
                case 1:
                    KwCarPlay.sendMusicsToClientBroadcast(getActivity(), 0, null);
                    break;
                case 3:
                    KwCarPlay.sendMusicsToClientBroadcast(getActivity(), -2, null);
                    break;
            }
        }
    }

    @Override
    public void onKuwoSateRestore(Bundle state) {
        super.onKuwoSateRestore(state);
        if (state != null) {
            pos = state.getInt("firstCompleteVisiableItemPos");
            LogMgr.e(TAG, "pos: " + pos);
        }
    }

    /**
     * Requires onViewCreated to have run, because rvContent is used directly.
     * findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, and that
     * value is stored as is.
     */
    @Override
    public Bundle onKuwoStateSaved() {
        LinearLayoutManager lm = (LinearLayoutManager) rvContent.getLayoutManager();
        Bundle bundle = new Bundle();
        if (lm != null) {
            int firstCompleteVisiableItemPos = lm.findFirstCompletelyVisibleItemPosition();
            bundle.putInt("firstCompleteVisiableItemPos", firstCompleteVisiableItemPos);
        }
        return bundle;
    }

    /**
     * Next pages append after the existing rows and may trigger the pending scroll when the list
     * was empty.
     */
    @Override
    protected boolean onNextPageSuccess(OnlineRootInfo onlineInfo, int rn) {
        return success(onlineInfo, true);
    }

    /**
     * Previous pages go to the top, with the scroll offset adjusted by the inserted count.
     */
    @Override
    protected boolean onPrePageSuccess(OnlineRootInfo onlineInfo, int rn) {
        return success(onlineInfo, false);
    }

    /**
     * The keys match those read through getKuwoBundle in onCreate, so the auto-play settings
     * survive recreation. The base class also stores rvContent's scroll state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_auto_play", isAutoPlay);
        outState.putInt("key_play_count", playCount);
        super.customSaveRecyclerViewState(outState, rvContent);
    }

    /**
     * Every playback state change redraws the list. Only RealPlay also moves the list to the song
     * now playing.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_ChangeCurList() {
            super.IPlayControlObserver_ChangeCurList();
            update();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            update();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            super.IPlayControlObserver_Pause();
            update();
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            super.IPlayControlObserver_Play(music);
            update();
        }

        // Unlike the other callbacks, this one redraws without calling super first.
        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode, boolean hasNext) {
            update();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean hasNext) {
            super.IPlayControlObserver_PlayStop(hasNext);
            update();
        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isLimit) {
            super.IPlayControlObserver_PreSart(music, isLimit);
            update();
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            super.IPlayControlObserver_ReadyPlay(music);
            update();
        }

        // update() runs before scrollToMusic, so rows are redrawn even when the song is not in
        // this list.
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            super.IPlayControlObserver_RealPlay(music);
            update();
            scrollToMusic(music);
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            super.IPlayControlObserver_WaitForBuffering();
            update();
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            super.IPlayControlObserver_WaitForBufferingFinish();
            update();
        }
    };

    /**
     * Any music-list update redraws all rows, whatever list name it carries.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listname, List<Music> musics, List<Integer> list2) {
            update();
        }
    };

    /**
     * Smooth-scrolls, unlike the jump in scrollToMusic. A negative position or a missing rvContent
     * only redraws.
     */
    @Override
    public void onScrollToMusic(Music music, List<Music> musics, int position) {
        if (position >= 0 && rvContent != null) {
            rvContent.smoothScrollToPosition(position);
        } else {
            update();
        }
    }

    /**
     * Shared by the like icon, the collect button and both back views, and dispatched by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.album_like:
                case R.id.collect_all:
                    // MultiOperationUtil throttles clicks, so rapid repeats are logged and dropped
                    // before any network check.
                    if (!MultiOperationUtil.isCanToClick()) {
                        LogMgr.e("collectdebug", "频繁点击");
                        return;
                    }
                    if (!NetworkStateUtil.isAvaliable()) {
                        ToastUtil.show("没有网络");
                        return;
                    }
                    // Logged-in users toggle the collection. Results 5 and 6 set the same two icon
                    // texts that checkCollect uses and show a toast, and 7 only shows a toast.
                    // Logged-out users get the login dialog instead.
                    if (UserInfoHelper.isLogin()) {
                        SelteDorImpl.getInstance().toggleCollection(albumInfo, new ISelteDorMgr.OnCollectionListener() {
                            @Override
                            public void onResult(int result) {
                                if (result == 5) {
                                    ToastUtil.show("收藏成功");
                                    albumLike.setText(2131492931);
                                    albumLike.setTextColor(SkinManager.getInstance().getColor(2130968661));
                                } else if (result == 6) {
                                    ToastUtil.show("取消收藏成功");
                                    albumLike.setText(2131492930);
                                    albumLike.setTextColor(SkinManager.getInstance().getColor(2130968648));
                                } else if (result == 7) {
                                    ToastUtil.show("收藏失败");
                                }
                            }
                        });
                    } else {
                        DialogUtils.showToLoginDialog(getResources().getString(2131492914));
                    }
                    break;
                case R.id.back:
                case R.id.back_name:
                    KwFragmentController.getInstance().back();
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The options field outlives view recreation, so the Glide options are built once and
        // reused. The corner radius comes from a dimension resource.
        if (options == null) {
            options = GlideUtils.createOptions(2)
                    .placeholder(2131099822)
                    .error(2131099829)
                    .transform(new GlideRoundTransform(getContext(), getContext().getResources().getDimensionPixelOffset(2131034878)));
        }

        tvListName = view.findViewById(R.id.tv_list_name);
        tvListName.setText(getOnlineName());
        tvListName.setTextColor(SkinManager.getInstance().getColor(2130968648));
        tv_back_name = view.findViewById(R.id.back_name);
        tv_back_name.setTextColor(SkinManager.getInstance().getColor(2130968648));
        tv_back_name.setOnClickListener(onClickListener);
        tv_back = view.findViewById(R.id.back);
        tv_back.setTextColor(SkinManager.getInstance().getColor(2130968648));
        tv_back.setOnClickListener(onClickListener);

        albumLike = view.findViewById(R.id.album_like);
        albumLike.setTextColor(SkinManager.getInstance().getColor(2130968648));
        albumLike.setVisibility(View.VISIBLE);
        collectBtn = view.findViewById(R.id.collect_all);
        collectBtn.setVisibility(View.VISIBLE);
        collectBtn.setTextColor(SkinManager.getInstance().getColor(2130968648));
        // The header widgets exist only in the horizontal layout. Without it, albumPic,
        // albumDescribe and moreMsg stay null, and success() uses them only in horizontal mode.
        headView = view.findViewById(R.id.layout_album_details_horizontal);
        if (headView != null) {
            albumPic = view.findViewById(R.id.rv_album_pic);
            albumDescribe = view.findViewById(R.id.album_describe);
            moreMsg = view.findViewById(R.id.musicListAlbumDes);
            albumDescribe.setTextColor(SkinManager.getInstance().getColor(2130968648));
            moreMsg.setTextColor(SkinManager.getInstance().getColor(2130968648));
            setVisit(View.GONE);
        }

        rvContent = view.findViewById(R.id.recycler_view);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvContent.addItemDecoration(new SpaceItemDecoration(0, 5));
        // A new adapter is built on every view creation. success() treats an empty adapter as the
        // first page, so the list is rebuilt from load() on return.
        musicAdapter = new VinylMusicAdapter(getContext());
        musicAdapter.setOnItemClickListener(new VinylMusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VinylMusicAdapter adapter, int position) {
                // Rows with no item are ignored. Otherwise the whole adapter list goes to the
                // player, starting at the clicked position with this page's online id as the
                // source.
                if (adapter.getItem(position) == null) {
                    return;
                }
                PlayMusicHelper.playOnlineMusic(adapter.getMuscis(), getOnlineId(), position);
                adapter.notifyDataSetChanged();
            }
        });
        setLoadingMoreEnable(rvContent);
        rvContent.setAdapter(musicAdapter);

        // checkCollect runs here as well as after each page. albumInfo is filled only by
        // success(), though, so this call uses whatever albumInfo holds at that moment.
        load();
        checkCollect();
    }
}
