/*
 * Builds the directory-picker page of a multi-level dialog: a list of a folder's subdirectories
 * under a header row that shows the current path and leads back to the parent. One shared click
 * listener handles both navigation (views tagged with a ViewHolder) and checkbox selection (views
 * tagged with an Integer), passing row selection to the adapter. Browsing starts at /mnt with
 * every entry selected, and getSelectedDirs reads the adapter's selection for the caller.
 */
package cn.zenrevik.ui.mine.scan;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;

import java.io.File;
import java.util.List;

public class SelectScanPathItem extends FragmentItem {

	private File mCurrentDir;
	private DirsAdapter mAdapter;
	private ListView dirListView;
	private View mHeaderView;
	private TextView mNoMediaFile=null;

	public SelectScanPathItem(BaseMutillevelDialogFragment baseDalog) {
		super(baseDalog, R.layout.dialog_select_scan_path);
		View v = getView();
		dirListView = (ListView) v.findViewById(R.id.dir_list);
		mNoMediaFile=(TextView)v.findViewById(R.id.no_music);
		mHeaderView = LayoutInflater.from(baseDalog.getActivity()).inflate(
				R.layout.item_select_scan_path, null);
		// listener is a field initializer, so it is already set here: Java runs field initializers
		// after the super constructor and before the rest of this body.
		mHeaderView.setOnClickListener(listener);
		dirListView.addHeaderView(mHeaderView);
		// 设置默认目录 /mnt
		mCurrentDir = new File("/mnt");
		List<File> contents = KwFileUtils.getDirsExHidden(mCurrentDir
				.getAbsolutePath());
		// The empty-state text shows when the folder has no listed subdirectories or the lookup
		// returns null.
		if (contents!= null && contents.size() > 0) {
			mNoMediaFile.setVisibility(View.GONE);	
		}else{
			mNoMediaFile.setVisibility(View.VISIBLE);
		}
		mAdapter = new DirsAdapter(contents, baseDalog.getActivity(), listener);
		dirListView.setAdapter(mAdapter);

		// A fresh holder always has pos -1, so clicks on the header count as "go to parent"; the
		// checkbox tag -1 likewise marks it as the select-all box.
		ViewHolder holder = ViewHolder.getHolder(mHeaderView);
		holder.isSeleted.setOnClickListener(listener);
		holder.isSeleted.setTag(Integer.valueOf(-1));
		mHeaderView.setTag(holder);
		holder.dirIcon.setImageResource(R.drawable.scan_back_selector);
		holder.dirName.setText(mCurrentDir.getAbsolutePath());
		holder.backToParent.setText("返回上级目录");
		holder.backToParent.setVisibility(View.VISIBLE);
		setTitle("选择扫描目录");

		ViewGroup parent = (ViewGroup) getView();
		View downltLL = parent.findViewById(R.id.btnSelectDownloadPath);
		// This page uses a layout that also has a download-path button, so that button is removed
		// from the view tree.
		parent.removeView(downltLL);

		// Start with everything selected and the header box checked to match.
		mAdapter.selectAll();
		CheckBox chk = (CheckBox) mHeaderView.findViewById(R.id.isSelected);
		chk.setChecked(true);
	}

	@Override
	public void show(FragmentItem target) {
		super.show(target);
		BaseMutillevelDialogFragment parent = getParent();
		parent.setButton(DialogInterface.BUTTON_POSITIVE, "扫描");
		parent.setButton(DialogInterface.BUTTON_NEGATIVE, "取消");
	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Rows and the header carry a ViewHolder tag and navigate; checkboxes carry an Integer
			// tag and change selection.
			if (v.getTag() instanceof ViewHolder) {
				ViewHolder holder = (ViewHolder) v.getTag();
				if (holder.pos < 0) { // 返回上级目录
					// At the filesystem root getParentFile is null, so the click does nothing.
					if (mCurrentDir != null
							&& mCurrentDir.getParentFile() != null) {
						gotoDir(mCurrentDir.getParentFile());
					}
				} else {
					File item = (File) mAdapter.getItem(holder.pos);
					if (item.isDirectory()) {
						gotoDir(item);
					}
				}
			} else {
				Integer integer = (Integer) v.getTag();
				CheckBox chk = (CheckBox) v;
				if (integer < 0) { // 全选或反选所有目录
					if (chk.isChecked()) {
						mAdapter.selectAll();
					} else {
						mAdapter.unSelectAll();
					}

				} else { // 选择或反选目录
					if (chk.isChecked()) {
						mAdapter.select(integer);
						// Checking the last unchecked row turns the header box on; unchecking any
						// row turns it off, e.g. 3 of 3 checked then one cleared leaves it off.
						if (mAdapter.isAllSelected()) {
							CheckBox fchk = (CheckBox) mHeaderView
									.findViewById(R.id.isSelected);
							fchk.setChecked(true);
						}
					} else {
						mAdapter.unSelect(integer);
						if (!mAdapter.isAllSelected()) {
							CheckBox fchk = (CheckBox) mHeaderView
									.findViewById(R.id.isSelected);
							fchk.setChecked(false);
						}
					}
				}
			}
		}

		// Replaces the adapter's contents with the folder's subdirectories, refreshes the header
		// for the new path, and scrolls to the top.
		private void gotoDir(File folder) {
			List<File> subDirs = KwFileUtils.getDirsExHidden(folder
					.getAbsolutePath());
			mAdapter.update(subDirs);

			ViewHolder holder = ViewHolder.getHolder(mHeaderView);
			holder.dirIcon.setImageResource(R.drawable.scan_back_selector);
			holder.dirName.setText(folder.getAbsolutePath());
			holder.backToParent.setVisibility(View.VISIBLE);
			if (folder.getParentFile() != null) {
				holder.dirIcon.setVisibility(View.VISIBLE);
				holder.backToParent.setText("返回上级目录");
			} else {
				holder.dirIcon.setVisibility(View.GONE);
				holder.backToParent.setText("已到根目录");
			}
			if (subDirs!=null&&subDirs.size()>0) {
				mNoMediaFile.setVisibility(View.GONE);	
			}else{
				mNoMediaFile.setVisibility(View.VISIBLE);	
			}
			CheckBox chk = holder.isSeleted;
			// After navigating, the header box starts unchecked; the adapter's selection is not
			// changed here.
			chk.setChecked(false);
			mHeaderView.setTag(holder);
			chk.setTag(-1);
			// mCurrentDir is set last, so the next header click goes to this folder's parent.
			mCurrentDir = folder;
			if(mAdapter.getCount()>0){
				dirListView.setSelection(0);
			}
		}
	};

	public List<File> getSelectedDirs() {
		return mAdapter.getmSelectedFiles();
	}
}
