/*
 * Fills a grid with MusicList entries, each showing its name, song count and a type-specific icon;
 * a null item at the last position becomes the "create playlist" tile. Lists the user created get
 * delete and rename buttons that appear only in edit mode. The adapter handles their clicks
 * itself, reading the list from the button's tag and passing it to MineUtility. A setEditored
 * change shows on rows only when they are next bound.
 */
package cn.zenrevik.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.imageloader.AsyncImageLoader;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.mine.MineUtility;

public class BaseGridAdapter extends BaseSingleTypeAdapter<MusicList> implements View.OnClickListener
{
    /**
     * Typed as FragmentActivity because deleteList takes it; used for inflating as well.
     */
    private FragmentActivity mContext = null;
    private boolean mIsEditored = false;
        
    public BaseGridAdapter(FragmentActivity context) {
        super(context);
        mContext = context;
        mIsEditored = false;
    }
    
    static class ViewHolder
    {
        public RelativeLayout mGridBg;
        public ImageView mImage;
        public TextView mListName;
        public TextView mListDetail;
        public ImageView mDeleteImage;
        public ImageView mRenameImage;
    }

    /**
     * Most types get a fixed icon, and the download type also replaces the shown name. Artist
     * lists with songs ask the async loader for a cover and use the default icon only when it
     * returns null; an empty or null artist list leaves the image as it was.
     */
    private void setListIcon(ListType type, ViewHolder holder, MusicList list)
    {
        switch (type){
            case LIST_LOCAL_ALL:
                holder.mImage.setImageResource(R.drawable.mine_local);
                break;
            case LIST_DOWNLOAD_FINISHED:
                holder.mListName.setText("我的下载");
                holder.mImage.setImageResource(R.drawable.mine_download);
                break;
            case LIST_PC_DEFAULT:
                holder.mImage.setImageResource(R.drawable.mine_pc);
                break;
            case LIST_DEFAULT:
                holder.mImage.setImageResource(R.drawable.mine_default);
                break;
            case LIST_MY_FAVORITE:
                holder.mImage.setImageResource(R.drawable.mine_favor);
                break;
            case LIST_RECENTLY_PLAY:
                holder.mImage.setImageResource(R.drawable.mine_recent);
                break;
            case LIST_USER_CREATE:
                holder.mImage.setImageResource(R.drawable.mine_newlist);
                break;
            case LIST_LOCAL_ARTIST:
            {
                if (list != null && list.size() > 0)
                {
                    Object obj = null;
                    obj = AsyncImageLoader.getInstance().loadBitmapByMusicList(holder.mImage,list, true, true);
                    if (obj == null)
                    {
                        holder.mImage.setImageResource(R.drawable.mine_artist);
                    }
                }
            }
                break;
            case LIST_LOCAL_PATH:
            {
                // A path list whose shown name equals the download folder name gets the download
                // icon; any other path list, or a null list, gets the scan icon.
                if(list == null || !"酷我下载目录".equals(list.getShowName()))
                    holder.mImage.setImageResource(R.drawable.mine_scan);
                else
                    holder.mImage.setImageResource(R.drawable.mine_download);
            }
                break;
            default:
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        MusicList item = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.grid_menu_item, null);
            holder.mGridBg = (RelativeLayout)convertView.findViewById(R.id.grid_bg);
            ViewGroup.LayoutParams paramsBg = holder.mGridBg.getLayoutParams();
            holder.mImage = (ImageView)convertView.findViewById(R.id.grid_image);
            ViewGroup.LayoutParams paramsImage = holder.mImage.getLayoutParams();
            // Applied only when a row is inflated: for a list whose name matches the artist type
            // name, the image is stretched to the background's size, and recycled rows keep the
            // size they already have.
            if(item!=null && item.getName().equals(ListType.LIST_LOCAL_ARTIST.getTypeName()))
            {
                if(paramsBg != null && paramsImage !=null )
                {
                    paramsImage.width = paramsBg.width;
                    paramsImage.height = paramsBg.height;
                    holder.mImage.setLayoutParams(paramsImage);
                }
            }
            holder.mListName = (TextView)convertView.findViewById(R.id.list_name);
            holder.mListDetail = (TextView)convertView.findViewById(R.id.list_detail);
            holder.mDeleteImage = (ImageView)convertView.findViewById(R.id.list_delete);
            holder.mRenameImage = (ImageView)convertView.findViewById(R.id.list_rename);
            
            holder.mDeleteImage.setOnClickListener(this);
            holder.mRenameImage.setOnClickListener(this);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        if(item != null) 
        {
            holder.mListName.setText(item.getShowName());
            holder.mListDetail.setText(item.size() + "首歌曲");
            holder.mListDetail.setVisibility(View.VISIBLE);
            // Hidden at each bind so a recycled row does not keep another list's buttons.
            holder.mDeleteImage.setVisibility(View.GONE);
            holder.mRenameImage.setVisibility(View.GONE);
            
            if(item.getType() == ListType.LIST_USER_CREATE){
                // Only user-created lists get tags, so onClick finds a list only on their buttons.
                holder.mDeleteImage.setTag(item);
                holder.mRenameImage.setTag(item);
                if (mIsEditored) {
                    holder.mDeleteImage.setVisibility(View.VISIBLE);
                    holder.mRenameImage.setVisibility(View.VISIBLE);
                }
            }
            
            setListIcon(item.getType(),holder,item);
        }
        else {
            // A null item anywhere but the last position leaves the recycled row's content
            // unchanged.
            if (position + 1 == getCount()) {// 添加播放列表
                holder.mImage.setImageResource(R.drawable.mine_addlist);
                holder.mListName.setText("创建播放列表");
                holder.mListDetail.setVisibility(View.INVISIBLE);
                holder.mDeleteImage.setVisibility(View.GONE);
                holder.mRenameImage.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; a null tag does nothing.
        switch (v.getId()) {
            case R.id.list_delete:
                MusicList list = (MusicList) v.getTag();
                if (list != null) {
                    MineUtility.deleteList(mContext ,list);
                }
                break;
            case R.id.list_rename:
                list = (MusicList) v.getTag();
                if (list != null) {
                    MineUtility.renameList(list);
                }
                break;
            default:
                break;
    }
    }
    
    public void setEditored(boolean isEditored) {
        mIsEditored = isEditored;
    }
}
