/*
 * Lists files and folders for a ListView and keeps the checked ones in a separate list. getView
 * reuses rows through a ViewHolder tag, and every row and checkbox reports clicks to the single
 * listener passed in. Selection changes and update each call notifyDataSetChanged, so the
 * checkboxes redraw from the selected list.
 */
package cn.zenrevik.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrevik.kwmusiccar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DirsAdapter extends BaseAdapter {

    private List<File> mFiles = new ArrayList<File>();
    private List<File> mSelectedFile = new ArrayList<File>();
    private Context mContext;
    private View.OnClickListener listener;

    public DirsAdapter(List<File> files, Context context, View.OnClickListener listener) {
        // Keeps the caller's list object itself, so later changes to that list show up here.
        mFiles = files;
        mContext = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return (mFiles.size());
    }

    @Override
    public Object getItem(int index) {
        return (mFiles.get(index));
    }

    @Override
    public long getItemId(int index) {
        return (index);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup vgroup) {
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(mContext).inflate(R.layout.item_download_path, null);
        
        // A recycled row keeps its holder in the tag. A fresh row gets a holder built from its
        // views.
        ViewHolder vh = (ViewHolder) view.getTag();
        if (vh == null) {
            vh = ViewHolder.getHolder(view);
        }
        view.setTag(vh);

        File currentfile = mFiles.get(index);
        
        if (currentfile.isFile()) { // 判断是文件
        	vh.dirIcon.setImageResource(R.drawable.scan_music);
        } else { // 判断是文件夹
        	vh.dirIcon.setImageResource(R.drawable.dir_icon_selector);
        }
        vh.dirName.setText(currentfile.getName());
        // Checked state comes from the selected list, matched with File.equals, which compares
        // paths.
        vh.isSeleted.setChecked(mSelectedFile.contains(currentfile));
        vh.isSeleted.setOnClickListener(listener);
        // The checkbox tag and vh.pos carry the row index, so the shared listener can tell which
        // file was clicked.
        vh.isSeleted.setTag(Integer.valueOf(index));
        vh.pos = index;
        view.setOnClickListener(listener);
        return (view);
    }
    

    public List<File> getmSelectedFiles() {
        return mSelectedFile;
    }

    
    public boolean isAllSelected() {
        // Compares counts only. An empty list is never reported as all selected.
        return mFiles.size() == mSelectedFile.size() && mSelectedFile.size() != 0;
    }

    public boolean isAllUnSelected() {
        return mSelectedFile.size() == 0;
    }

    /**
     * 选中index所指的File
     * 
     * @param index
     */
    public void select(int index) {
        // Indexes past the end of the list are ignored, and selecting an already selected file
        // adds nothing.
        if (mFiles.size() > index) {
            File dir = mFiles.get(index);
            if (!mSelectedFile.contains(dir)) {
                mSelectedFile.add(dir);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        mSelectedFile.clear();
        mSelectedFile.addAll(mFiles);
        notifyDataSetChanged();
    }
    /**
     * 反选index所指的File
     * 
     * @param index
     */
    public void unSelect(int index) {
        if (mFiles.size() > index) {
            File dir = mFiles.get(index);
            if (mSelectedFile.contains(dir)) {
                mSelectedFile.remove(dir);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 全反选
     */
    public void unSelectAll() {
        mSelectedFile.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新
     */
    public void update(List<File> files) {
        // A new listing drops every selection, since the old entries no longer match the rows.
        mFiles = files;
        mSelectedFile.clear();
        notifyDataSetChanged();
    }
}
