/*
 * Shows a grid of music lists for its parent fragment, with empty-state text chosen by its own tag
 * and an edit toggle that appears only under the local-root parent. Taps either start creating a
 * new list, show a radio toast, or pass the chosen list to the parent's onDetailEvent. Lists
 * arrive through setGridList at any time, and mHasInited keeps view updates from running before
 * onCreateView.
 */
package cn.zenrevik.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.adapter.BaseGridAdapter;
import cn.zenrevik.ui.fragment.FragmentCtroller;

import java.util.List;

public class LocalGridDetailFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private View mEmptyView;
	private TextView mEmptyText;

	private GridView mGridView = null;
	private BaseGridAdapter mGridAdapter = null;
	private TextView mEditorView;

	private String mParentTag = "";
	private boolean mIsEditored = false;

	private boolean mHasInited = false;

	private List<MusicList> mGridList = null;

	/**
	 * Returns true as soon as one non-null entry has type LIST_USER_CREATE; a null or empty grid
	 * list gives false.
	 */
	private boolean checkHasEditoredList() {
		boolean isHasEditoredList = false;
		if (mGridList != null) {
			for (int i = 0; i < mGridList.size(); i++) {
				if (mGridList.get(i) != null
						&& mGridList.get(i).getType() == ListType.LIST_USER_CREATE) {
					isHasEditoredList = true;
					break;
				}
			}
		}
		return isHasEditoredList;
	}

	private void initViews(View view) {
		// Without a list the adapter is left without items until setGridList supplies them.
		if (null != mGridList)
			mGridAdapter.setItems(mGridList);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(this);
		updateVisibleViews();
	}

	private void updateVisibleViews() {
		if (!mHasInited) {
			return;
		}
		if (mGridList != null && mGridList.size() != 0) {
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// Only the editor button uses this listener, so each click toggles edit mode; entering it
		// requires at least one user-created list, while leaving it always works.
		if (!mIsEditored) {
			if (!checkHasEditoredList()) {
				ToastUtil.show("暂无可编辑的列表");
			} else {
				mEditorView.setText("完成");
				mIsEditored = true;
				mGridAdapter.setEditored(true);
				mGridAdapter.notifyDataSetChanged();
			}
		} else {
			mEditorView.setText("编辑");
			mIsEditored = false;
			mGridAdapter.setEditored(false);
			mGridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParentTag = getParentFragment().getTag();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.local_griddetail_fragment, null);
		mEditorView = (TextView) view.findViewById(R.id.editor_button);
		mEmptyView = view.findViewById(R.id.list_empty);
		mEmptyText = (TextView) view.findViewById(R.id.empty_text);
		// The tag is compared with the parent tag plus DETAIL_TAG plus "_artist" or "_source"; any
		// other tag keeps the layout's own empty text.
		if (!TextUtils.isEmpty(getTag())) {
			if (getTag().equals(
					mParentTag + FragmentCtroller.DETAIL_TAG + "_artist")) {
				mEmptyText.setText("暂无歌手分类");
			} else if (getTag().equals(
					mParentTag + FragmentCtroller.DETAIL_TAG + "_source")) {
				mEmptyText.setText("暂无歌曲来源分类");
			}
		}

		// Outside the local-root parent the editor button gets no click listener, so edit mode can
		// never be entered there.
		if (mParentTag.equals(FragmentCtroller.LOCALROOT_TAG)) {
			mEditorView.setVisibility(View.VISIBLE);
			mEditorView.setOnClickListener(this);
		}

		mGridView = (GridView) view.findViewById(R.id.grid_view);
		mGridAdapter = new BaseGridAdapter(getActivity());
		mHasInited = true;
		initViews(view);
		LogMgr.i("LocalGridDetailFragment", "onCreateView");
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Under local root a null item is the new-list slot and starts list creation; under the
		// radio parent only a toast is shown; every other case falls through to the parent's
		// onDetailEvent.
		if (mParentTag.equals(FragmentCtroller.LOCALROOT_TAG)) {
			MusicList list = mGridAdapter.getItem(position);
			if (list == null) {
				MineUtility.createList(null); // 新建列表
				return;
			}
		} else if (mParentTag.equals(ListType.LIST_RADIO.getTypeName())) {
			Toast.makeText(getActivity(),
					"播放电台：" + mGridAdapter.getItem(position).getShowName(),
					Toast.LENGTH_SHORT).show();
			return;
		}
		((LocalBaseFragment) getParentFragment())
				.onDetailEvent(mGridAdapter.getItem(position));
	}

	public void setGridList(final List<MusicList> gridList) {
		mGridList = gridList;
		// Before onCreateView there is no adapter, so the list is only stored and is applied by
		// initViews later.
		if (mGridAdapter != null) {
			mGridAdapter.setItems(mGridList);
			mGridAdapter.notifyDataSetChanged();
		}
		updateVisibleViews();
	}
}
