/*
 * List adapter for the scan-path picker: it shows files and directories and tracks which of them
 * are selected. The selection lives in a separate list compared by File equality. getView derives
 * each row's checkbox from that list, and the select and unselect methods change it and call
 * notifyDataSetChanged to redraw. One click listener from the caller serves both whole rows and
 * checkboxes, and each checkbox carries its position as a tag.
 */
package cn.zenrevik.ui.mine.scan;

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
    /**
     * This initial list is replaced by the list passed to the constructor and later by update.
     */
    private List<File> mFiles = new ArrayList<File>();
    /**
     * Selected entries; each appears at most once because select checks before adding.
     */
    private List<File> mSelectedFile = new ArrayList<File>();
    private Context mContext;
    private View.OnClickListener listener;

    public DirsAdapter(List<File> list, Context contex,
            View.OnClickListener listener) {
        mFiles = list;
        mContext = contex;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return mFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            view = (View) LayoutInflater.from(mContext).inflate(
                    R.layout.item_select_scan_path, null);
        }
        // The holder is cached on the view's tag, so recycled rows skip the view lookups.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = ViewHolder.getHolder(view);
        }
        view.setTag(holder);
        File file = mFiles.get(pos);
        // Plain files get the music icon and directories get the folder icon.
        if (file.isFile()) {
            holder.dirIcon.setImageResource(R.drawable.scan_music);
        }else{
            holder.dirIcon.setImageResource(R.drawable.dir_icon_selector);
        }
        
        holder.dirName.setText(file.getName());
        holder.isSeleted.setChecked(mSelectedFile.contains(file));
        holder.isSeleted.setOnClickListener(listener);
        // The position tag lets the shared listener tell which row's checkbox was clicked.
        holder.isSeleted.setTag(pos);
        holder.pos = pos;
        view.setOnClickListener(listener);
        return view;
    }

    public List<File> getmSelectedFiles() {
        return mSelectedFile;
    }

    public boolean isAllSelected() {
        // An empty selection never counts as all selected, so with zero entries this is false
        // while isAllUnSelected is true.
        return mFiles.size() == mSelectedFile.size()&&mSelectedFile.size()!=0;
    }

    public boolean isAllUnSelected() {
        return mSelectedFile.size() == 0;
    }

    public void select(int pos) {
        // A position at or past the end is ignored without a redraw.
        if (mFiles.size() > pos) {
            File file = mFiles.get(pos);
            if (!mSelectedFile.contains(file)) {
                mSelectedFile.add(file);
            }
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        mSelectedFile.clear();
        mSelectedFile.addAll(mFiles);
        notifyDataSetChanged();
    }

    public void unSelect(int pos) {
        if (mFiles.size() > pos) {
            File file = mFiles.get(pos);
            if (mSelectedFile.contains(file)) {
                mSelectedFile.remove(file);
            }
            notifyDataSetChanged();
        }
    }

    public void unSelectAll() {
        mSelectedFile.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Replacing the list also drops the whole selection, since the old entries may not be in the
     * new list.
     */
    public void update(List<File> files){
        this.mFiles = files;
        mSelectedFile.clear();
        notifyDataSetChanged();
    }

}
