/*
 * Backs a music list view whose rows show a song's name, artist and album, a checkbox and a set of
 * action icons. setMusicList stores the MusicList and loads its songs as the adapter's items, and
 * getView fills or recycles a row for each of them. Every action icon and checkbox shares the one
 * click listener passed in. Rows tell that listener which song or row was touched through view
 * tags: the Music itself on the icons, the row position on the checkbox. Checked state lives in
 * each Music's checked field, which the check helpers read and write directly.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.mine.MineUtility;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter extends BaseSingleTypeAdapter<Music> {

    /**
     * Compared in getView against the type names of the local and download lists to decide whether
     * the download icon is shown.
     */
    private String mParentTag = "";
    /**
     * Stays null until setMusicList gets a non-null list; while null, setPlayingState applies no
     * playing highlight and no grey.
     */
    private MusicList mMusicList = null;
    private Context mContext = null;
    /**
     * Set on every action view of every row, so it must read the clicked view's tag to know the
     * song or position.
     */
    private View.OnClickListener mOnClickListener;

    public BaseListAdapter(Context context, View.OnClickListener onClickListener, String parentTag) {
        super(context);
        this.mContext = context;
        mParentTag = parentTag;
        mOnClickListener = onClickListener;
    }

    /**
     * Holds a row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        public CheckBox mCheckBox;
        public TextView mMusicName;
        public TextView mMusicArtist;
        public TextView mMusicAblum;
        public TextView mMusicTag;
        public ImageView mMVIcon;
        public ImageView mFavorIcon;
        public ImageView mAddIcon;
        public ImageView mDownloadIcon;
        public ImageView mDeleteIcon;
        public ImageView mShareIcon;
    }

    /**
     * Colors the row text blue when this list's show name and the item match the now-playing song,
     * otherwise white. It then turns the text grey in download or local lists when the file state
     * is NOT_EXIST. The grey step runs last, so it wins over the playing highlight.
     */
    private void setPlayingState(ViewHolder _holder, int _possion, Music.LocalFileState _state) {
        if (mMusicList != null && MineUtility.isNowPlayingSong(mMusicList.getShowName(), this.getItem(_possion))) {
            _holder.mMusicName.setTextColor(Color.parseColor("#46b4e6"));
            _holder.mMusicArtist.setTextColor(Color.parseColor("#46b4e6"));
            _holder.mMusicAblum.setTextColor(Color.parseColor("#46b4e6"));
        } else {
            _holder.mMusicName.setTextColor(mContext.getResources().getColor(R.color.white));
            _holder.mMusicArtist.setTextColor(mContext.getResources().getColor(R.color.white));
            _holder.mMusicAblum.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        //下载 本地列表和酷我列表中不存在的显示 灰色
        if (mMusicList != null && ListHelp.isDownloadOrLocal(mMusicList) && _state == Music.LocalFileState.NOT_EXIST) {
            _holder.mMusicName.setTextColor(Color.parseColor("#a7a7a7"));
            _holder.mMusicArtist.setTextColor(Color.parseColor("#a7a7a7"));
            _holder.mMusicAblum.setTextColor(Color.parseColor("#a7a7a7"));
        }
    }

    /**
     * Collects checked songs in adapter order into a new list; the result is empty when nothing is
     * checked.
     */
    public List<Music> getCheckedMusics() {
        List<Music> list = new ArrayList<Music>();
        for (int i = 0; i < this.getCount(); i++) {
            if (getItem(i).checked) {
                list.add(getItem(i));
            }
        }

        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row looks up its views and wires the listener; a recycled row
        // reuses the holder from its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_menu_item, null);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.mMusicName = (TextView) convertView.findViewById(R.id.music_name);
            holder.mMusicTag = (TextView) convertView.findViewById(R.id.music_tag);
            holder.mMusicArtist = (TextView) convertView.findViewById(R.id.music_artist);
            holder.mMusicAblum = (TextView) convertView.findViewById(R.id.music_ablum);
            holder.mMVIcon = (ImageView) convertView.findViewById(R.id.mv_icon);
            holder.mAddIcon = (ImageView) convertView.findViewById(R.id.add_icon);
            holder.mFavorIcon = (ImageView) convertView.findViewById(R.id.favor_icon);
            holder.mDownloadIcon = (ImageView) convertView.findViewById(R.id.download_icon);
            holder.mShareIcon = (ImageView) convertView.findViewById(R.id.share_icon);
            holder.mDeleteIcon = (ImageView) convertView.findViewById(R.id.delete_icon);
            holder.mMVIcon.setOnClickListener(mOnClickListener);
            holder.mCheckBox.setOnClickListener(mOnClickListener);
            holder.mFavorIcon.setOnClickListener(mOnClickListener);
            holder.mAddIcon.setOnClickListener(mOnClickListener);
            holder.mDownloadIcon.setOnClickListener(mOnClickListener);
            holder.mDeleteIcon.setOnClickListener(mOnClickListener);
            holder.mShareIcon.setOnClickListener(mOnClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Music music = getItem(position);
        if (music != null) {
            // 本地文件或本地、下载列表中不显示下载图标
            if (music.isLocalFile()) {
                holder.mDownloadIcon.setVisibility(View.GONE);
            } else {
                // A non-local song shows the download icon unless the parent tag names one of the
                // four local or download list types. For example, a tag equal to
                // LIST_DOWNLOAD_FINISHED's name hides it.
                if ((!mParentTag.equals(ListType.LIST_LOCAL_ALL.getTypeName())) && (!mParentTag.equals(ListType.LIST_LOCAL_ARTIST.getTypeName())) && (!mParentTag.equals(ListType.LIST_LOCAL_PATH.getTypeName())) && (!mParentTag.equals(ListType.LIST_DOWNLOAD_FINISHED.getTypeName()))) {
                    holder.mDownloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.mDownloadIcon.setVisibility(View.GONE);
                }
            }

            // 是否有MV
            if (music.hasMv && !music.isLocalFile()) {
                // Local files never show the MV icon, even when hasMv is set.
                holder.mMVIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mMVIcon.setVisibility(View.GONE);
            }

            // 设置重要的UI标签，是否无损等
            if (music.downQuality.equals(DownloadProxy.Quality.Q_LOSSLESS)) {
                // downQuality must be non-null here because equals is called on it; any quality
                // other than the two named ones hides the tag.
                holder.mMusicTag.setText("无损");
                holder.mMusicTag.setVisibility(View.VISIBLE);
            } else if (music.downQuality.equals(DownloadProxy.Quality.Q_PERFECT)) {
                holder.mMusicTag.setText("HQ");
                holder.mMusicTag.setVisibility(View.VISIBLE);
            } else {
                holder.mMusicTag.setVisibility(View.GONE);
            }
            // Each icon's tag is reset on every bind, so a recycled row points the listener at the
            // song now shown.
            holder.mFavorIcon.setTag(music);
            holder.mAddIcon.setTag(music);
            holder.mDownloadIcon.setTag(music);
            holder.mDeleteIcon.setTag(music);
            holder.mShareIcon.setTag(music);
            holder.mMVIcon.setTag(music);
            // The checkbox carries an Integer position rather than the Music, unlike the icons
            // above.
            holder.mCheckBox.setTag(position);
            holder.mCheckBox.setChecked(music.checked);
            holder.mMusicName.setText(music.name);
            holder.mMusicArtist.setText(music.artist);
            holder.mMusicAblum.setText(music.album);
            // Runs after the texts are set and always overwrites the colors, so a recycled row
            // does not keep an old highlight.
            setPlayingState(holder, position, music.localFileState);
        }
        return convertView;
    }

    /**
     * Stops at the first unchecked song; an empty adapter counts as all checked.
     */
    public boolean isAllChecked() {
        for (int i = 0; i < this.getCount(); i++) {
            if (!getItem(i).checked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks every song checked but does not call notifyDataSetChanged, so visible checkboxes
     * update only on the next redraw.
     */
    public void resetMusicChecked() {
        for (int i = 0; i < this.getCount(); i++) {
            getItem(i).checked = true;
        }
    }

    /**
     * Unlike resetMusicChecked, this refreshes the view after changing every song.
     */
    public void setAllChecked(boolean isChecked) {
        for (int i = 0; i < this.getCount(); i++) {
            getItem(i).checked = isChecked;
        }
        this.notifyDataSetChanged();
    }

    /**
     * A null list keeps the previous list and items, but the view is still refreshed.
     */
    public void setMusicList(MusicList l) {
        if (l != null) {
            mMusicList = l;
            this.setItems(mMusicList.toList());
        }
        this.notifyDataSetChanged();
    }

    /**
     * Indexes at or past the item count are ignored. There is no redraw here, so the caller must
     * refresh the view.
     */
    public void updateItem(int i, boolean isChecked) {
        if (i < this.getCount()) {
            getItem(i).checked = isChecked;
        }
    }

}
