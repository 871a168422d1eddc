/*
 * Lets the user browse folders and choose one as the download save path. The constructor lists the
 * saved path and installs a header row that shows the current folder. One click listener then
 * handles the new-folder button, the confirm button and row clicks. Row and header clicks call
 * gotoDir, which reloads the adapter, redraws the header and records mCurrentDir; the new-folder
 * and confirm actions both work on that folder. Confirming asks KwFileUtils whether the folder is
 * writable, then saves it under the "download"/"save_path" config key.
 */
package cn.zenrevik.ui.setting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.StorageList;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectDownloadPathItem extends FragmentItem {

    private ListView dirListView;

    private DirsAdapter mAdapter;
    private TextView mNoMediaFile = null;

    private File mCurrentDir;

    private View mHeaderView;

    /**
     * Dispatches by view id. The two buttons are matched first, and any other view is treated as a
     * list row or the header.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.button_negative) {
                final BaseDialogFragment dialog = new BaseDialogFragment();
                dialog.setContentView(R.layout.dialog_create_list);
                dialog.setTitle("新建文件");
                dialog.setOnDialogViewCreateListener(new BaseDialogFragment.OnDialogViewCreateListener() {
                    
                    @Override
                    public void onCreate(View v) {
                        EditText et = (EditText) v.findViewById(R.id.edt_mine_list_add);
                        et.setText("酷我音乐");
                    }
                });
                dialog.setButton(-1, "确定", new BaseDialogFragment.OnClickListener() {

                    @Override
                    public void onClick(BaseDialogFragment fragment, int which) {
                        EditText et = (EditText) fragment.getView().findViewById(R.id.edt_mine_list_add);
                        // Appending "" turns the Editable into a String.
                        String text = et.getEditableText()+"";
                        if (!TextUtils.isEmpty(text)) {
                            // 创建文件夹
                            String path = mCurrentDir.getAbsolutePath() + File.separator + text;
                            // Result 1 means the folder was created, and the list then moves into
                            // it. Results 2 and 3 only show a toast, and any other value does
                            // nothing.
                            int ret = KwFileUtils.dirCreate(path);
                            switch (ret) {
                                case 2:
                                    ToastUtil.show("目录已存在");
                                    break;
                                case 1:
                                    File newDir = new File(path);
                                    gotoDir(newDir);
                                    break;
                                case 3:
                                    ToastUtil.show("目录创建失败");
                                    break;
                            }
                        } else {
                            ToastUtil.show("目录名不能为空");
                        }
                    }
                });
                dialog.setButton(-2, "取消");
                dialog.show(getParent().getFragmentManager(), "new dirs");
                
            } else if (v.getId() == R.id.button_positive) {
                // 确认并返回
            	switch (KwFileUtils.canDirWrite(mCurrentDir.getAbsolutePath(),getActivity())) {
				case 1:
					ConfMgr.setStringValue("download", "save_path", mCurrentDir.getAbsolutePath(), true);
					ToastUtil.show("下载目录设置成功，请下载");
                    getParent().onBackClick();
					break;
				case 2:
					// The trailing "/" matches getDefaultPath, which ends with a separator. For
					// example, "/storage/sdcard1/Android/data/pkg" becomes
					// "/storage/sdcard1/Android/data/pkg/" and then compares equal.
					String defaultPath = mCurrentDir.getAbsolutePath()+"/";
					if (defaultPath.equals(getDefaultPath())) {
						ConfMgr.setStringValue("download", "save_path", getDefaultPath(), true);
						ToastUtil.show("下载目录设置成功，请下载");
	                    getParent().onBackClick();
					}else {
						ToastUtil.show("此目录无法设置为下载目录，请重新选择");
					}
					break;
				case 3:
					DialogFragmentUtils.showSimpleDialog("提示", "由于系统限制，外置SD卡仅可以使用默认目录",
							"我知道了", "使用默认", null, new DialogFragmentUtils.SimpleDialogListener() {
								
								@Override
								public void onOKClick() {
									String defaultPath = getDefaultPath();
									// With fewer than two volumes the default path is empty, and
									// the saved setting is left unchanged.
									if (!TextUtils.isEmpty(defaultPath)) {
										ConfMgr.setStringValue("download", "save_path", defaultPath, true);
									}
									ToastUtil.show("下载目录设置成功，请下载");
									getParent().onBackClick();
								}
								
								
							});
					break;
				default:
					break;
				}
                
            } else {
                // 列表被点击时，文件夹会进入
                if (v.getTag() instanceof ViewHolder) {
                    ViewHolder vh = (ViewHolder) v.getTag();
                    // A negative pos is taken as the header, which goes up one level unless the
                    // current folder has no parent.
                    if (vh.pos < 0) {
                        // 返回上级目录
                        if (mCurrentDir != null && mCurrentDir.getParentFile() != null) {
                            gotoDir(mCurrentDir.getParentFile());
                        }
                    } else {
                        // vh.pos is the adapter index set in getView, so the header row does not
                        // shift it. Clicks on files do nothing.
                        File dir = (File) mAdapter.getItem(vh.pos);
                        if (dir.isDirectory()) {
                            gotoDir(dir);
                        } 
                    }
                }
            }
        }
        
        // Rebuilds the list and header for dir, then records it as mCurrentDir. The adapter update
        // also clears all selections.
        private void gotoDir(File dir) {
            List<File> dirs = KwFileUtils.getDirsExHiddenAndSongs(dir.getAbsolutePath());
            // A null listing is shown as an empty folder with the no-media hint.
            if (dirs == null) {
                dirs = new ArrayList<File>();
            }
            mAdapter.update(dirs);
            // 更新头部
            ViewHolder vh = ViewHolder.getHolder(mHeaderView);
            vh.dirIcon.setImageResource(R.drawable.scan_back_selector);
            vh.dirName.setText(dir.getAbsolutePath());// 记录当前目录的绝对路径
            vh.backToParent.setVisibility(View.VISIBLE);
            // The root has no parent, so the back icon is hidden and the header says the root has
            // been reached.
            if (dir.getParentFile() != null) {
                vh.dirIcon.setVisibility(View.VISIBLE);
                vh.backToParent.setText("返回上级目录");
            } else {
                vh.dirIcon.setVisibility(View.GONE);
                vh.backToParent.setText("已到根目录");
            }
            
            if (dirs != null && dirs.size() > 0) {
                mNoMediaFile.setVisibility(View.GONE);
            } else {
                mNoMediaFile.setVisibility(View.VISIBLE);
            }
            
            vh.isSeleted.setChecked(false);
            mHeaderView.setTag(vh);
            // Keeps the header checkbox tagged -1, as the constructor does, so its tag differs
            // from every list index.
            vh.isSeleted.setTag(Integer.valueOf(-1));
            mCurrentDir = dir;
            
            // Position 0 is the header, so this scrolls back to the top of the new listing.
            if (mAdapter.getCount() > 0) {
                dirListView.setSelection(0);
            }
        }
    };




    public SelectDownloadPathItem(BaseMutillevelDialogFragment parent) {
        super(parent, R.layout.dialog_select_scan_path);
        View view = getView();
        // 初始化系统扫描目录
        dirListView = (ListView) view.findViewById(R.id.dir_list);
        mNoMediaFile = (TextView) view.findViewById(R.id.no_music);

        view.findViewById(R.id.btnSelectDownloadPath).setVisibility(View.VISIBLE);
        view.findViewById(R.id.button_negative).setOnClickListener(listener);
        view.findViewById(R.id.button_positive).setOnClickListener(listener);

        mHeaderView = LayoutInflater.from(parent.getActivity()).inflate(R.layout.item_download_path, null);
        mHeaderView.setOnClickListener(listener);
        // The header is added before setAdapter, since older Android versions reject headers added
        // after an adapter is set.
        dirListView.addHeaderView(mHeaderView);
        
        // 获取下载目录管理
        String downloadDir = ConfMgr.getStringValue("download", "save_path", DirUtils.getDirectory(16));
        mCurrentDir = new File(downloadDir);
        List<File> dirs = KwFileUtils.getDirsExHiddenAndSongs(mCurrentDir.getAbsolutePath());
        if (dirs == null) {
            dirs = new ArrayList<File>();
        }
        
        if (dirs != null && dirs.size() > 0) {
            mNoMediaFile.setVisibility(View.GONE);
        } else {
            mNoMediaFile.setVisibility(View.VISIBLE);
        }
        
        
        mAdapter = new DirsAdapter(dirs, parent.getActivity(), listener);
        // 设置头部
        dirListView.setAdapter(mAdapter);
        ViewHolder vh = ViewHolder.getHolder(mHeaderView);
        vh.isSeleted.setOnClickListener(listener);
        vh.isSeleted.setTag(Integer.valueOf(-1));
        mHeaderView.setTag(vh);
        vh.dirIcon.setImageResource(R.drawable.scan_back_selector);
        vh.dirName.setText(mCurrentDir.getAbsolutePath());// 记录当前目录的绝对路径
        vh.backToParent.setText("返回上级目录");
        vh.backToParent.setVisibility(View.VISIBLE);
        setTitle("选择下载目录");
    }
    
    /**
     * Builds "<second volume>/Android/data/<package>/". Returns an empty string when fewer than
     * two storage volumes are reported.
     */
    private String getDefaultPath() {
    	String root = "";
    	StorageList storageList = new StorageList(getActivity());
        String[] storages = storageList.getVolumePaths();
        if (storages != null && storages.length > 1) {
            root = storages[1];
        }
        
        
    	if (!TextUtils.isEmpty(root)) {
			if (!root.endsWith(File.separator)) {
				root += File.separator;
			}
			root += "Android/data/"+App.getInstance().getPackageName()+File.separator;
	    }
    	return root;
    }

    @Override
    public void show(FragmentItem fromItem) {
        // Hides the parent's button_group after the base show has run.
        super.show(fromItem);
        View view = getParent().getView();
        view.findViewById(R.id.button_group).setVisibility(View.GONE);
    }

    /**
     * Returns the adapter's live selection list, not a copy.
     */
    public List<File> getSelectedDirs() {
        return mAdapter.getmSelectedFiles();
    }

}
