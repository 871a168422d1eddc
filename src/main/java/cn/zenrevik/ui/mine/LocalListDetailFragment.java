/*
 * Shows one music list in a ListView, with a header of bulk actions: a select-all checkbox that
 * shows the song count, plus add, download, delete and scan buttons. It turns taps into playback,
 * download, deletion, sharing or MV navigation. The list can arrive through setMusicList before or
 * after the view exists: mMusicList keeps it, and initViews hands it to the adapter once
 * onCreateView has built it. updateVisibleViews waits on mHasInited so it never touches header
 * views before they are found. Which header buttons show depends on mParentTag, the tag of the
 * parent fragment read in onCreate. The adapter is given this fragment as a listener, so onClick
 * also handles ids this fragment never binds itself (row icons and row checkboxes), reading a
 * Music or an Integer position from the clicked view's tag.
 */
package cn.zenrevik.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.adapter.BaseListAdapter;
import cn.zenrevik.ui.fragment.MVFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalListDetailFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private ListView mListView = null;
    private BaseListAdapter mListAdapter = null;
    /**
     * Tag of the parent fragment, compared with ListType type names to choose header buttons;
     * starts as an empty string until onCreate replaces it.
     */
    private String mParentTag = "";
    /**
     * The list on screen; stays null until setMusicList receives a non-null list, and a later null
     * argument keeps the previous one.
     */
    private MusicList mMusicList = null;
    /**
     * Becomes true once onCreateView has found every header view; updateVisibleViews returns early
     * while it is false, because setMusicList may run before the view is inflated.
     */
    private boolean mHasInited = false;
    /**
     * Created on the first scan tap, reused for later taps, and released in onDestroy.
     */
    private MusicScanController mScanController = null;

    private View mHeaderView;
    private View mDottedLine;
    private View mEmptyView;

    private CheckBox mCheckBox;
    private TextView mAddView;
    private TextView mDeleteView;
    private TextView mDownloadView;
    private TextView mScanView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // The fragment must be hosted as a child fragment, since the parent's tag decides the
        // header layout.
        mParentTag = getParentFragment().getTag();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_listdetail_fragment, null);

        mHeaderView = view.findViewById(R.id.list_header);
        mDottedLine = view.findViewById(R.id.dotted_line);
        mEmptyView = view.findViewById(R.id.list_empty);

        mCheckBox = (CheckBox) view.findViewById(R.id.total_checkbox);
        // Shows the count of whatever list is already stored, 0 if none; updateCount refreshes the
        // label when the list changes.
        mCheckBox.setText("共" + getTotalCount() + "首");
        mAddView = (TextView) view.findViewById(R.id.add_button);
        mDownloadView = (TextView) view.findViewById(R.id.download_button);
        mDeleteView = (TextView) view.findViewById(R.id.delete_button);
        mScanView = (TextView) view.findViewById(R.id.scan_button);

        mCheckBox.setOnClickListener(this);
        mAddView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);
        mScanView.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.list_view);
        // The adapter receives this fragment as its listener and the parent tag, so clicks inside
        // rows arrive in onClick below.
        mListAdapter = new BaseListAdapter(getActivity(), this, mParentTag);
        // Must be set before initViews, or its call to updateVisibleViews would return without
        // adjusting the header and empty views.
        mHasInited = true;
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mScanController != null) {
            mScanController.release();
            mScanController = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds a list that arrived before the view existed and resets the adapter's checked state, so
     * a rebuilt view starts fresh.
     */
    private void initViews(View view) {
        if (mMusicList != null) {
            mListAdapter.setMusicList(mMusicList);
            mListAdapter.resetMusicChecked();
        }
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        updateVisibleViews();
    }

    /**
     * A null argument keeps the current list but still refreshes the count and visibility. If the
     * adapter does not exist yet, the list is only stored and initViews binds it later.
     */
    public void setMusicList(MusicList musicList) {
        if (musicList != null) {
            mMusicList = musicList;
            if (mListAdapter != null) {
                mListAdapter.setMusicList(mMusicList);
            }
        }
        updateCount();
        updateVisibleViews();
    }

    public int getTotalCount() {
        return mMusicList != null ? mMusicList.size() : 0;
    }

    /**
     * Builds the header label from the current size; for a list of 12 songs it reads "共12首".
     */
    public void updateCount() {
        if (mCheckBox != null) {
            mCheckBox.setText("共" + getTotalCount() + "首");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Download and local lists play only from files on storage, so the storage card is checked
        // first, and a missing file leads to a removal or redownload dialog instead of playback.
        if (ListHelp.isDownloadOrLocal(mMusicList)) {
            if (!SDCardUtils.isAvaliable()) {
                ToastUtil.show("sd卡不可用");
                return;
            }

            final Object obj = mMusicList.get(position);
            final Music m = (Music) obj;
            // Looks up whether a file for this song is present on storage before deciding whether
            // to play.
            boolean hasLocal = MainService.getDownloadProxy().syncCheckHasLocalFile(m, DownloadProxy.Quality.Q_AUTO);
            if (!hasLocal) {
                // A scanned song has no download source, so the dialog offers only removal from
                // this list.
                if (m.isLocalFile()) {
                    DialogFragmentUtils.showSimpleDialog("本地文件已不存在，是否移除此歌曲？此歌曲为扫描歌曲", "移除",
                            new DialogFragmentUtils.SimpleDialogListener() {
                                public void onOKClick() {
                                    List<Music> list = new ArrayList<Music>();
                                    list.add(m);
                                    ModMgr.getLocalMgr().deleteLocalMusic(mMusicList, list, false);
                                }
                            });
                } else {
                    // A downloaded song whose file is gone: the first button downloads it again,
                    // the second removes it, through the local manager for local lists and through
                    // ListHelp.deleteRelatedMusic otherwise.
                    DialogFragmentUtils.showSimpleDialog("提示", "本地文件已不存在，是否重新下载？", "重新下载", "移出列表",
                            new DialogFragmentUtils.SimpleDialogListener() {
                                public void onOKClick() {
                                    MineUtility.downloadMusic(m, false);
                                }
                            }, new DialogFragmentUtils.SimpleDialogListener() {
                                public void onOKClick() {
                                    if (ListHelp.isLocal(mMusicList.getType())) {
                                        List<Music> list = new ArrayList<Music>();
                                        list.add(m);
                                        ModMgr.getLocalMgr().deleteLocalMusic(mMusicList, list,
                                                true);
                                    } else {
                                        ListHelp.deleteRelatedMusic(m);
                                    }
                                }

                            });
                }
            } else {
                playMusic(view, position, m);
            }
        } else {
            // 是否只允许WIFI下试听
            boolean wifi = ConfMgr.getBoolValue("", "audition_use_only_wifi_enable", false);

            // Items of the list are treated as Music; any other element type would fail the cast.
            final Object obj = mMusicList.get(position);
            final Music m = (Music) obj;

            // With the wifi-only option on, songs without a local file go through
            // WifiLimitHelper's dialog and play only if the connect choice is taken; songs already
            // on storage play directly.
            if (wifi) {
                // 判断本地文件是否存在，该判断防止修改该配置项然后在切换wifi的时候已经修改为限制的，防止本地已下载的文件也受到限制
                boolean hasLocal = MainService.getDownloadProxy().syncCheckHasLocalFile(m,
                        DownloadProxy.Quality.Q_AUTO);

                if (!hasLocal) {
                    WifiLimitHelper
                            .showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                                @Override
                                public void onClickConnnet() {
                                    playMusic(view, position, m);
                                }
                            });
                } else {
                    playMusic(view, position, m);
                }
            } else {
                playMusic(view, position, m);
            }

        }
    }

    /**
     * Tapping the song that is already current for this list's name toggles it: it resumes unless
     * the status is PLAYING, and pauses when it is. Any other song starts at its position, through
     * the local manager for local lists and through the play control for the rest.
     */
    private void playMusic(final View view, final int position, final Music m) {
        if (MineUtility.isNowPlayingSong(mMusicList.getShowName(), m)) {
            if (ModMgr.getPlayControl().getStatus() != PlayProxy.Status.PLAYING) {
                ModMgr.getPlayControl().continuePlay();
            } else {
                ModMgr.getPlayControl().pause();
            }
        } else {
            if (mMusicList != null && ListHelp.isLocal(mMusicList.getType())) {
                ModMgr.getLocalMgr().playMusic(mMusicList, position);
            } else {
                ModMgr.getPlayControl().play(mMusicList, position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only a row checkbox carries an Integer position in its tag; every other view's tag is
        // read as a Music, so a view with no tag leaves music null and the per-song cases skip
        // their action.
        Music music = null;
        Integer position = -1;
        if (id == R.id.checkbox) {
            position = (Integer) v.getTag();
        } else {
            music = (Music) v.getTag();
        }

        switch (id) {
        case R.id.add_icon:
            if (music != null) {
                MineUtility.addToList(music, null);
            }
            break;
        case R.id.favor_icon:
            if (music != null) {
                MineUtility.favoriteSong(music);
            }
            break;
        case R.id.share_icon:
            if (music != null) {
                DialogFragmentUtils.showShareDialog(music, getActivity());
            }
            break;
        case R.id.download_icon:
            if (music != null) {
                MineUtility.downloadMusic(music);
            }
            break;
        case R.id.delete_icon:
            if (music != null) {
                List<Music> list = new ArrayList<Music>();
                list.add(music);
                MineUtility.deleteMusics(mMusicList, list);
            }
            break;
        case R.id.mv_icon:
            // MV playback needs a network connection and a song that is not a scanned local file.
            // hasMv is set on the Music held in the view's tag, and the song is passed serialized
            // under "music" to an MVFragment opened with the tag "mv_fragment".
            MainActivity mainActivity = (MainActivity) getActivity();
            if (!NetworkStateUtil.isAvaliable()) {
                ToastUtil.show("没有网络连接，无法进行MV播放");
                return;
            }
            if (music == null || music.isLocalFile()) {
                return;
            }
            Bundle bundle = new Bundle();
            music.hasMv = true;
            bundle.putSerializable("music", music);
            mainActivity.getFragmentCtroller().turnToFragment(
                    mainActivity.getSupportFragmentManager(), MVFragment.class, "mv_fragment",
                    bundle);

            break;
        case R.id.total_checkbox:
            // Copies the header checkbox's new state to every row.
            mListAdapter.setAllChecked(mCheckBox.isChecked());
            break;
        case R.id.add_button:
            MineUtility.addToList(mListAdapter.getCheckedMusics(), null);
            break;
        case R.id.download_button:
            MineUtility.downloadMusic(mListAdapter.getCheckedMusics());
            break;
        case R.id.delete_button:
            MineUtility.deleteMusics(mMusicList, mListAdapter.getCheckedMusics());
            break;
        case R.id.scan_button:
            if (mScanController == null) {
                mScanController = new MusicScanController(getActivity());
            }
            mScanController.scanLocalMusic(mMusicList);
            break;
        case R.id.checkbox:
            // Unchecking any row always clears the header checkbox, while checking one sets it
            // only when every row is now checked. With 3 rows all checked, unchecking row 1 clears
            // the header; checking it again makes isAllChecked true and the header is checked
            // again.
            boolean isChecked = ((CheckBox) v).isChecked();
            if (position > -1) {
                mListAdapter.updateItem(position, isChecked);
            }

            if (!isChecked) {
                mCheckBox.setChecked(isChecked);
            } else {
                if (mListAdapter.isAllChecked()) {
                    mCheckBox.setChecked(true);
                }
            }
            break;

        default:
            break;
        }

    }

    /**
     * Adjusts the header and empty views to the list and the parent tag; it does nothing until
     * onCreateView has run.
     */
    private void updateVisibleViews() {
        if (!mHasInited) {
            return;
        }

        if (mMusicList == null || mMusicList.size() == 0) {

            // An empty all-local list keeps only the scan button, so the user can fill it; any
            // other empty list hides the whole header and its dotted line.
            if (mParentTag.equals(ListType.LIST_LOCAL_ALL.getTypeName())) {
                mAddView.setVisibility(View.GONE);
                mDownloadView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.GONE);
                mScanView.setVisibility(View.VISIBLE);

            } else {
                mHeaderView.setVisibility(View.GONE);
                mDottedLine.setVisibility(View.GONE);
            }
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            if (mParentTag.equals(ListType.LIST_LOCAL_ALL.getTypeName())) {
                mAddView.setVisibility(View.VISIBLE);
                mDownloadView.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.VISIBLE);
                mScanView.setVisibility(View.VISIBLE);
            } else {
                mHeaderView.setVisibility(View.VISIBLE);
                mDottedLine.setVisibility(View.VISIBLE);
            }
            mEmptyView.setVisibility(View.GONE);
        }
        // Runs after both branches: for these tags the download button is hidden even when the
        // list has songs, so it can show only under other parent tags.
        if (mParentTag.equals(ListType.LIST_LOCAL_ALL.getTypeName())
                || mParentTag.equals(ListType.LIST_LOCAL_ARTIST.getTypeName())
                || mParentTag.equals(ListType.LIST_LOCAL_PATH.getTypeName())
                || mParentTag.equals(ListType.LIST_DOWNLOAD_FINISHED.getTypeName())) {
            mDownloadView.setVisibility(View.GONE);
        }
    }
}
