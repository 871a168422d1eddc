/*
 * Binds DownloadTask items to list rows that show song info, downloaded and total size, percent,
 * speed, and a state icon with a message. During each bind the row is stored on the task in param,
 * the task is stored on the row under a tag, and the position goes into showIndex. This lets
 * refreshProgress and refreshIcon redraw one row in place without rebinding the list. The owner
 * must keep startVisableIndex and endVisableIndex current; while both are -1, no bound row
 * (showIndex 0 or higher) passes the refresh range check.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.download.DownloadState;

public class BaseDownloadAdapter extends BaseSingleTypeAdapter<DownloadTask>{
    private View.OnClickListener mOnClickListener = null;
    
    /**
     * Inclusive bounds; refreshes and link clearing compare showIndex against them.
     */
    public int startVisableIndex = -1;			//保存当前可见列表项索引范围
    public int endVisableIndex = -1;
    
    public BaseDownloadAdapter(Context context,View.OnClickListener onClickListener) 
    {
        super(context);
        mOnClickListener = onClickListener;
    }

    static class ViewHolder
    {
        public TextView mMusicName;
        public TextView mMusicArtist;
        public TextView mMusicAblum;
        public TextView mSchedule;
        public TextView mPercent;
        public TextView mStateText;
        public TextView mSpeed;
        public View mDownloadProgressView;
        public ImageView mStateIcon;
        public ImageView mDeleteIcon;
        public ProgressBar mProgressBar;
    }

    /**
     * Divides by 1024 twice with two decimals plus "M", for example 5242880 gives "5.00M"; zero or
     * negative gives "0.00" without a suffix.
     */
    private static String formatSize(long a)
    {
        if(a > 0)
        {
            float tmpsize = (float)((float)a/1024.0f/1024.0f);
            return String.format("%1$.2f", tmpsize)+"M";
        }
        return "0.00";
    }
    /**
     * Values above 1000 are divided by 1000 and get "M"; others get "kb". For example 1500 gives
     * "1.50M" and 320 gives "320.00kb".
     */
    private static String formatSpeed(float a)
    {
        if(a > 1000.0f){
            a /= 1000;
            return String.format("%1$.2f", a)+"M";
        }
        else{
            return String.format("%1$.2f", a)+"kb";
        }
        
    }
    
    /**
     * Downloading shows the progress area and hides the message; Waiting, Paused and Failed hide
     * the progress area and show their message; any other state changes nothing on the row.
     */
    private void setStateIcon(ViewHolder holder,DownloadTask task)
    {
       switch (task.state)
        {
        case Downloading:
        	holder.mStateIcon.setImageResource(R.drawable.download);
        	holder.mDownloadProgressView.setVisibility(View.VISIBLE);
        	holder.mStateText.setVisibility(View.INVISIBLE);
        	break;
        case Waiting:
        	holder.mStateIcon.setImageResource(R.drawable.download_wait);
        	holder.mDownloadProgressView.setVisibility(View.INVISIBLE);
        	holder.mStateText.setText("等待状态，点击可恢复");
        	holder.mStateText.setVisibility(View.VISIBLE);
        	break;
        case Paused:
        	holder.mStateIcon.setImageResource(R.drawable.download_pause);
        	holder.mDownloadProgressView.setVisibility(View.INVISIBLE);
        	holder.mStateText.setText("暂停状态，点击可恢复");
        	holder.mStateText.setVisibility(View.VISIBLE);
        	break;
        case Failed:
        	holder.mStateIcon.setImageResource(R.drawable.download_fail);
        	holder.mDownloadProgressView.setVisibility(View.INVISIBLE);
        	holder.mStateText.setText("下载失败");
        	holder.mStateText.setVisibility(View.VISIBLE);
        	break;
        default:
            break;
        }
    }
    private void setStateInfo(ViewHolder holder,DownloadTask task)
    {
    	    
        // The size text is left as it was when the task has no music.
        if(task.music != null)
        {
        	String schedule = formatSize(task.music.downSize) +"/"+ formatSize(task.music.fileSize);
        	holder.mSchedule.setText(schedule);
        }
        
        // Progress is taken as a fraction and truncated, so 0.456 shows "45%".
        holder.mPercent.setText((int)(task.progress *100)+"%");
        
        String speed = "0kb/s";
        if (task.state == DownloadState.Downloading) {
        	// The speed is cast to long first, so 320.7 shows as "320.00kb/s"; a task that is not
        	// downloading always shows "0kb/s".
        	speed = formatSpeed((long) task.speed) + "/s";
        }
        holder.mSpeed.setText(speed);
        holder.mProgressBar.setProgress((int) (task.progress * 100));
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.download_menu_item, null);
            holder.mMusicName = (TextView)convertView.findViewById(R.id.music_name);
            holder.mMusicArtist = (TextView)convertView.findViewById(R.id.music_artist);
            holder.mMusicAblum = (TextView)convertView.findViewById(R.id.music_ablum);
            holder.mStateIcon = (ImageView)convertView.findViewById(R.id.state_icon);
            holder.mDeleteIcon = (ImageView)convertView.findViewById(R.id.delete_icon);
            holder.mPercent = (TextView)convertView.findViewById(R.id.percent);
            holder.mStateText = (TextView)convertView.findViewById(R.id.statetext);
            holder.mSchedule = (TextView)convertView.findViewById(R.id.schedule);
            holder.mDownloadProgressView = convertView.findViewById(R.id.download_process);
            holder.mSpeed = (TextView)convertView.findViewById(R.id.speed);
            holder.mProgressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);
            // Set only once per inflated row; the task tag on the icon is updated on each bind, so
            // the listener gets the current task.
            holder.mDeleteIcon.setOnClickListener(mOnClickListener);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        DownloadTask item = getItem(position);
        //清除掉上一次的position
        Object obj = convertView.getTag(R.id.tag_download_pos);
        // If the task last shown in this recycled row has a showIndex outside the visible range,
        // its param link is dropped so refreshes no longer reach this row.
        if(obj != null )
        {
        	DownloadTask prv = (DownloadTask) obj;
        	if(prv != null && (prv.showIndex < startVisableIndex || prv.showIndex > endVisableIndex))
        	{
        		prv.param = null;
        	}
        }
        
        if(item != null)
        {
        	
            // Two-way link: the row remembers its task and the task its row and position, which
            // the refresh methods depend on.
            convertView.setTag(R.id.tag_download_pos, item);
            item.param = convertView;
            item.showIndex = position;
            holder.mDeleteIcon.setTag(item);
            Music music = item.music;
            if(music != null){
                holder.mMusicName.setText(music.name);
                holder.mMusicArtist.setText(music.artist);
                holder.mMusicAblum.setText(music.album);
            }
            setStateInfo(holder,item);
            setStateIcon(holder,item);
        }
        return convertView;
    }
    
    public void refreshAllState(DownloadTask task){
        refreshProgress(task);
        refreshIcon(task);
    }
    
    public void refreshIcon(DownloadTask task)
    {
    	// Only a task in the visible range that still has a bound row is redrawn; other tasks are
    	// picked up on the next getView.
    	if(task != null && task.showIndex >= startVisableIndex && task.showIndex <= endVisableIndex)
    	{
    		if(task.param != null )
            {
                View convertView = (View) task.param;
                ViewHolder holder = (ViewHolder)convertView.getTag();
                if(holder != null){
                	setStateIcon(holder,task);
                }
            }
    	}
    }
    public void refreshProgress(DownloadTask task)
    {
    	
    	if(task != null && task.showIndex >= startVisableIndex && task.showIndex <= endVisableIndex)
    	{
    		if(task.param != null )
            {
                View convertView = (View) task.param;
                ViewHolder holder = (ViewHolder)convertView.getTag();
                if(holder != null){
                	setStateInfo(holder,task);
                }
    		}
    	}
    }
}
