/*
 * Shows the download tasks handed in by its parent fragment, with start-all, pause-all and
 * clear-all buttons and tap-to-pause or tap-to-resume on each row. It only works as a child of a
 * LocalBaseFragment. Every action that changes tasks calls the parent's update(), which in
 * LocalDownloadListFragment re-reads the tasks and pushes them back through setDownloadTasks.
 * Tasks may arrive before or after onCreateView, so the list is kept in mDownloadTasks and each
 * view update is guarded until the views exist. Scroll callbacks copy the visible row range into
 * the adapter.
 */
package cn.zenrevik.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.adapter.BaseDownloadAdapter;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;

import java.util.List;

public class LocalDownloadDetailFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {

    private View mDownloadView;
    private View mEmptyView;
    private TextView mEmptyText;

    private ListView mListView = null;
    private TextView mStartAllView;
    private TextView mPauseAllView;
    private TextView mCleanAllView;
    private BaseDownloadAdapter mDownloadAdapter = null;

    private String mParentTag = "";
    private List<DownloadTask> mDownloadTasks = null;

    /**
     * Set true only at the end of view lookup in onCreateView, so updateVisibleViews does nothing
     * while the view fields are still null.
     */
    private boolean mHasInited = false;

    private void initViews(View view) {
        // Hands the adapter whatever list is held now, which is null if the parent has not called
        // setDownloadTasks yet; a later call refills it.
        mDownloadAdapter.setItems(mDownloadTasks);
        mListView.setAdapter(mDownloadAdapter);
        mListView.setOnItemClickListener(this);
        updateVisibleViews();
    }

    private void updateVisibleViews() {
        if (!mHasInited) return;
        // A null list and an empty list both count as empty and show the empty view instead of the
        // download panel.
        if (mDownloadTasks != null && mDownloadTasks.size() != 0) {
            mDownloadView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mDownloadView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startall_button:
            	// Starting is deferred to the listener passed to WifiLimitHelper.showLimitDialog;
            	// inside it a failed SD card check returns before any task is started or the
            	// parent is refreshed.
            	WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            		
            		@Override
            		public void onClickConnnet() {
            			if (!MineUtility.checkSDCard())
                                    return;
            			ModMgr.getDownloadMgr().startAllTasks(true);
            			((LocalBaseFragment) getParentFragment()).update();
            		}
            	});
                break;
            case R.id.pauseall_button:
                // Pausing goes through neither the dialog nor the SD card check.
                ModMgr.getDownloadMgr().pauseAllTasks();
                ((LocalBaseFragment) getParentFragment()).update();
                break;
            case R.id.cleantall_button:
                // Clear-all first asks for confirmation; deletion, the parent refresh and the
                // success toast all happen only in onOKClick.
                DialogFragmentUtils.showSimpleDialog("您确定要清空全部下载任务吗？",
                        new DialogFragmentUtils.SimpleDialogListener() {

                            @Override
                            public void onOKClick() {
                                ModMgr.getDownloadMgr().deleteAllTasks();
                                ((LocalBaseFragment) getParentFragment())
                                        .update();
                                ToastUtil.show("清空成功");
                            }
                        });
                break;
            case R.id.delete_icon:
                // No listener for this id is set in this fragment, which is passed to the
                // BaseDownloadAdapter constructor; the task is read from the clicked view's tag,
                // and a null tag is ignored.
                final DownloadTask task2 = (DownloadTask) v.getTag();
                if (task2 != null) {
                    ModMgr.getDownloadMgr().deleteTask(task2);
                    ((LocalBaseFragment) getParentFragment()).update();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParentFragment() must be non-null here, so this fragment has to be added as a child
        // fragment.
        mParentTag = getParentFragment().getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null root means the layout is not attached here and the fragment
        // manager places the returned view.
        View view = inflater.inflate(R.layout.local_downloaddetail_fragment,
                null);

        mDownloadView = view.findViewById(R.id.download_view);
        mEmptyView = view.findViewById(R.id.list_empty);
        mEmptyText = (TextView) view.findViewById(R.id.empty_text);
        mEmptyText.setText("暂无下载任务");

        mStartAllView = (TextView) view.findViewById(R.id.startall_button);
        mPauseAllView = (TextView) view.findViewById(R.id.pauseall_button);
        mCleanAllView = (TextView) view.findViewById(R.id.cleantall_button);

        mStartAllView.setOnClickListener(this);
        mPauseAllView.setOnClickListener(this);
        mCleanAllView.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.downloadlist_view);
        mListView.setOnScrollListener(this);
        // The adapter exists only from here on, which is why setDownloadTasks, updateAllState and
        // updateProgress check it for null.
        mDownloadAdapter = new BaseDownloadAdapter(getActivity(), this);

        // Must be set before initViews, or the updateVisibleViews call inside it would return
        // early and leave both panels in their layout state.
        mHasInited = true;
        initViews(view);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        final DownloadTask task = mDownloadAdapter.getItem(position);
        // A tap toggles the task: Downloading or Waiting pauses it, while Paused or Failed resumes
        // it behind the Wi-Fi dialog and SD card check; any other state, such as Finished, does
        // nothing.
        switch (task.state) {
            case Downloading://正在下载
            case Waiting://等待下载
                ModMgr.getDownloadMgr().pauseTask(task);
                break;
            case Paused://下载暂停
            case Failed://下载失败
            	WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
					
					@Override
					public void onClickConnnet() {
						if(!MineUtility.checkSDCard())
							return;
	            		
						ModMgr.getDownloadMgr().startTask(task, true);
					}
				});
                break;
            default:
                break;
        }
        // This refresh runs at once, while a resume started from the dialog callback may only
        // happen later.
        mDownloadAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int startVisableIndex,
            int visibleItemCount, int totalItemCount) {
        if (mDownloadAdapter != null) {
            // The end index is exclusive: with rows 3 to 7 on screen, startVisableIndex is 3,
            // visibleItemCount is 5 and endVisableIndex becomes 8.
            mDownloadAdapter.startVisableIndex = startVisableIndex;
            mDownloadAdapter.endVisableIndex = startVisableIndex
                    + visibleItemCount;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setDownloadTasks(final List<DownloadTask> downloadTasks) {
        mDownloadTasks = downloadTasks;
        // Before onCreateView there is no adapter, so the list is only stored and is applied by
        // initViews later.
        if (mDownloadAdapter != null) {
            mDownloadAdapter.setItems(mDownloadTasks);
            mDownloadAdapter.notifyDataSetChanged();
        }
        updateVisibleViews();
    }

    /**
     * Forwards one task's state change to the adapter; before the view exists the call is dropped.
     */
    public void updateAllState(final DownloadTask task) {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.refreshAllState(task);
        }
    }

    /**
     * Forwards one task's progress to the adapter; before the view exists the call is dropped.
     */
    public void updateProgress(final DownloadTask task) {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.refreshProgress(task);
        }
    }

}
