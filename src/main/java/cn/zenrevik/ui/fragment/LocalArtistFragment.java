/*
 * Shows the names of the local music lists as artist tiles in a two-column grid. update reads all
 * lists on a pool thread, turns each list name into an ArtistInfo and hands the result to the
 * adapter through MessageManager.asyncRun. It runs once the view is built and again whenever the
 * list observer, attached from onCreate to onDestroy, reports a load, insert, overflow, delete,
 * rename or music change. Tapping a tile opens that artist through JumpUtils.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.LocalArtistAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LocalArtistFragment extends BaseKuwoFragment {

    private RecyclerView rvContent;

    /**
     * Every instance uses the same content layout, set as soon as it is constructed.
     */
    public LocalArtistFragment() {
        setLayoutContentId(R.layout.fragment_local_artist);
    }

    /**
     * Created in onViewCreated and null before that, which update checks before touching it.
     */
    LocalArtistAdapter localArtistAdapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*取数据处理*/
        Bundle bundle = getKuwoBundle(savedInstanceState);
        if (bundle != null) {
            musicListShowName = bundle.getString("key_music_list_show_name");
            musiclistName = bundle.getString("key_music_list_name");
            listType = (ListType) bundle.getSerializable("key_music_list_type");
        }
        // The observer is attached here and detached in onDestroy; it may still run update
        // before the view exists.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroy() {
        // Undoes the attach made in onCreate, so the observer stops calling update once the
        // fragment is destroyed.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        super.onDestroy();
    }

    protected String musiclistName = null;

    protected String musicListShowName = null;

    /*列表类型，默认是本地歌曲列表*/
    protected ListType listType = ListType.LIST_LOCAL_DISK;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_music_list_show_name", musicListShowName);
        outState.putString("key_music_list_name", musiclistName);
        outState.putSerializable("key_music_list_type", listType);
    }

    /**
     * 列表变化时刷新歌手
     */
    private ListObserver listObserver = new ListObserver() {
        // startLoad and initComplete only call super; every other callback reloads the artists.
        @Override
        public void IListObserver_startLoad() {
            super.IListObserver_startLoad();

        }

        @Override
        public void IListObserver_loadComplete() {
            super.IListObserver_loadComplete();
            update();
        }

        @Override
        public void IListObserver_insertList(String listName) {
            super.IListObserver_insertList(listName);
            update();
        }

        @Override
        public void IListObserver_insertOverflow(String listName) {
            super.IListObserver_insertOverflow(listName);
            update();
        }

        @Override
        public void IListObserver_deleteList(String listName) {
            super.IListObserver_deleteList(listName);
            update();
        }

        @Override
        public void IListObserver_changeName(String oldName, String newName) {
            super.IListObserver_changeName(oldName, newName);
            update();
        }

        @Override
        public void IListObserver_initComplete() {
            super.IListObserver_initComplete();
        }

        @Override
        public void IListObserver_updateMusic(String listName, List list, List delList) {
            super.IListObserver_updateMusic(listName, list, delList);
            update();
        }
    };

    final void update() {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                // Each MusicListMem becomes one ArtistInfo carrying only the list name. Example:
                // lists "A" and "B" give two tiles named "A" and "B"; no lists give an empty grid.
                List<MusicListMem> list = ModMgr.getSeldaTia().getAllList();
                final List<ArtistInfo> artists = new ArrayList<>();
                for (MusicListMem mem : list) {
                    ArtistInfo arti = new ArtistInfo();
                    arti.setName(mem.getName());
                    artists.add(arti);
                }
                // The adapter is touched only inside asyncRun, not on the pool thread that built
                // the list.
                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        // The adapter is created in onViewCreated; an update arriving before that
                        // is skipped.
                        if (localArtistAdapter != null) {
                            localArtistAdapter.setArtists(artists);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        // Two columns, scrolling vertically, in normal order.
        rvContent.setLayoutManager(new GridLayoutManager(getContext(), 2,
                OrientationHelper.VERTICAL, false));
        rvContent.addItemDecoration(new SpaceItemDecoration(10, 10));
        localArtistAdapter = new LocalArtistAdapter(getContext());
        localArtistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                ArtistInfo info = (ArtistInfo) adapter.getItem(position);
                // Marks the artist as local before jumping, passing source type sourceType30 and
                // the tapped position.
                info.setLocal(true);
                JumpUtils.jump(info, SourceType.sourceType30, position);
            }
        });
        rvContent.setAdapter(localArtistAdapter);
        // First fill of the grid once the adapter is attached; later fills come from the observer.
        update();
    }

}
