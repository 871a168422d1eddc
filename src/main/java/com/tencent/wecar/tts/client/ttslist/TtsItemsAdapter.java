/*
 * Shows a list of downloadable TTS voice models in a RecyclerView, where each row can preview a
 * demo clip, download its model, make it the active speaker, or be deleted. Rows index straight
 * into mLocalDataSet, and each row's DownLoadingView is tagged with its TtsData so that download
 * callbacks on other threads update only rows still bound to that item. Selecting an item passes
 * the parent folder of its local file and its model name to the TTS API, saves the change through
 * TtsRecordDao and tracks the choice in mCurrentChoseTts. Demo playback through PlayerMgr and TTS
 * speech are kept apart by the mIsTtsPlaying and mIsNetPlaying flags. Downloads run on a worker
 * thread, apply their results on the UI thread and move the finished item to the front of the
 * list.
 */
package com.tencent.wecar.tts.client.ttslist;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.taes.remote.api.tts.listener.IPlayingListener;
import com.tencent.wecar.tts.R;
import com.tencent.wecar.tts.client.TtsManagerInner;
import com.tencent.wecar.tts.client.login.TtsLogin;
import com.tencent.wecar.tts.client.net.DownLoadModlelCallBack;
import com.tencent.wecar.tts.client.net.HttpConnectionUtil;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.client.ttslist.dao.TtsRecordDao;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;
import com.tencent.wecar.tts.larklite.utils.MemFormat;
import com.tencent.wecar.tts.larklite.utils.StorageUtils;
import com.tencent.wecar.tts.larklite.utils.ThreadUtils;
import com.tencent.wecar.tts.log.TtsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class TtsItemsAdapter extends RecyclerView.Adapter<TtsItemsAdapter.TtsViewHolder> {

    private static final String TAG = "TtsItemsAdapter";
    /**
     * The caller's list is stored by reference, so reordering here also reorders the caller's
     * list; adapter positions index it directly, and its order changes as finished downloads move
     * to the front and deleted items move to the end.
     */
    ArrayList<TtsData> mLocalDataSet;
    /**
     * Stores which models are downloaded and selected; it is written on download finish,
     * selection, and delete.
     */
    final TtsRecordDao mTtsRecordDao;
    /**
     * Loaded once from assets and applied to every row's status text when its holder is created.
     */
    private Typeface mTf;
    /**
     * Adapter-wide flag, overwritten on each download tap with whether that row was at position 0,
     * and read when any download finishes; with overlapping downloads it reflects the latest tap.
     */
    boolean mNeedSetModel = false;

    /**
     * Maps voiceType 0 to 3 to four avatars; any other value falls back to the same image as 0.
     */
    private int getImage(int voiceType) {
        int resid;
        switch (voiceType) {
            case 0:
                resid = R.drawable.girl_avatar;
                break;
            case 1:                
                resid = R.drawable.avatar;
                break;
            case 2:
                resid = R.drawable.women_avatar;
                break;
            case 3:
                resid = R.drawable.men_avatar;
                break;
            default:
                resid = R.drawable.girl_avatar;
                break;
        }
        return resid;
    }

    /**
     * Names longer than 18 characters become their first 16 plus "...", so a 20-character name
     * shows as 19 characters; 17 or 18 characters show whole, and null or empty gives "".
     */
    private String handleName(String nickname) {
        if (TextUtils.isEmpty(nickname)){
            return "";
        }
        return nickname.length()>18 ? nickname.substring(0,16)+"..." :nickname;
    }

    /**
     * Position of the last row whose demo was started, -1 before any; the play button compares it
     * with the tapped row so a second tap only stops playback.
     */
    private int mPlayingPos = -1;

    /**
     * Initialize the dataset of the Adapter
     *
     * @param dataSet list of TTS items to populate views to be used
     * by RecyclerView
     * @param context
     */
    public TtsItemsAdapter(ArrayList<TtsData> dataSet, Context context) {
        mLocalDataSet = dataSet;
        mContext = context.getApplicationContext();
        mTtsRecordDao = new TtsRecordDao();
        mTf = Typeface.createFromAsset(context.getAssets(), "font/din_medium.otf");

        // Registered once per adapter on the TTS API: when speech starts while a demo plays, the
        // demo is stopped so they do not overlap, and the stored flag then blocks new demos until
        // speech ends.
        TtsManagerInner.getInstance().getITtsApi().addPlayingListener(new IPlayingListener() {
            @Override
            public void onPlayingChanged(boolean b) {
                if(b && mIsNetPlaying)
                {
                    PlayerMgr.getInstance().stop();
                }
                mIsTtsPlaying = b;
                Log.d(TAG,"tts onPlayingChanged,mIsTtsPlaying ="+mIsTtsPlaying);
            }
        });
    }

    /**
     * The currently selected item, compared by reference; it is updated by binding, by row clicks,
     * and by a finished download when auto-select is on.
     */
    TtsData mCurrentChoseTts = null;
    final Context mContext;

    /**
     * Returns false when there is no active network as well as when the active one is not
     * connected.
     */
    private boolean isNetworkConnected() { // 判断手机是否联网
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return (connectivityManager.getActiveNetworkInfo().isConnected());
        }
        return false;
    }

    /**
     * The views passed in belong to the row at tap time and may be rebound to another item before
     * callbacks arrive, which is why progress and error updates check the tag first.
     */
    private void startDownLoad(TtsData ttsData, final DownLoadingView ivDo,final TextView tvStatus,final ImageView cb) {
        if (!isNetworkConnected()) {
            Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Set before the worker starts so a repeat tap on the same item returns early in the
        // download click handler; every failure path below resets it.
        ttsData.mIsDownLoading = true;
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                float v = StorageUtils.getAvailableInternalMemorySize();
                // Downloads are refused when less than 100 of free internal storage remains, in
                // the unit StorageUtils reports; the toast says MB. mIsDownLoading is reset on
                // this path so the item can be tapped again later.
                if(v < 100f)
                {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ttsData.mIsDownLoading = false;
                            Toast.makeText(ContextHolder.getContext(), "存储空间小于100Mb", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                // The model is saved under a subfolder named from the user id, so the file's
                // parent folder is what later becomes the speaker path.
                HttpConnectionUtil.downloadFile(ttsData.getModelPath(), "/" + TtsLogin.getUserId(), new DownLoadModlelCallBack() {
                    @Override
                    public void onError(String msg) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ContextHolder.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                                ttsData.mIsDownLoading = false;
                                if (ivDo.getTag() == ttsData) {
                                    ivDo.setProgress(0);
                                    tvStatus.setText("下载失败");
                                }
                            }
                        });
                    }

                    // Left empty; progress is shown from onProgress only.
                    @Override
                    public void onStart(long totalFileLen, long currentFileLen, float progress) {

                    }

                    @Override
                    public void onProgress(final long currentFileLen, final long totalFileLen, final float progress) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress float is truncated to int for the view, for example
                                // 42.9 shows as 42.
                                // The row's views are updated only while they are still bound to this item.
                                if (ivDo.getTag() == ttsData) {
                                    ivDo.setProgress((int) progress);
                                    // Both byte counts are formatted as megabytes, giving
                                    // "current/total".
                                    tvStatus.setText(MemFormat.formatSize2StrMb(currentFileLen)+"/"+MemFormat.formatSize2StrMb(totalFileLen));
                                }
                            }
                        });
                    }

                    // Unlike progress and error, these view updates run without the tag check, so
                    // they touch whatever item the row shows at that moment.
                    @Override
                    public void onFinish(final File file) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                ttsData.mIsDownLoading = false;
                                ivDo.setProgress(100);
                                tvStatus.setText("已下载");
                                if (file != null) {
                                    String localpath = file.getAbsolutePath();
                                    ttsData.setLocalPath(localpath);
                                    ttsData.setProgress(100);
                                    TtsLog.d(TAG,"mNeedSetModel="+mNeedSetModel);
                                    // The speaker path is the file's parent folder: for a file at
                                    // "/a/u1/m.bin" it is "/a/u1". The checkmark and status are
                                    // set directly because the full refresh below comes
                                    // afterwards.
                                    if(mNeedSetModel)
                                    {
                                        TtsManagerInner.getInstance().getITtsApi().setAppendTtsSpeakerPath(localpath.substring(0, localpath.lastIndexOf(File.separator)));
                                        TtsManagerInner.getInstance().getITtsApi().setChooseTts(ttsData.getModelname(),ttsData.getNickname());
                                        TtsLog.d(TAG,"set TtsSpeakerPath="+localpath.substring(0, localpath.lastIndexOf(File.separator))+",Modelname="+ttsData.getModelname());
                                        cb.setVisibility(View.VISIBLE);//同步操作cb和tvstatus
                                        tvStatus.setText("已选中");
                                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.in_chose_text_color));
                                        ttsData.setInChose(true);
                                        mCurrentChoseTts = ttsData;
                                    }
                                    
                                    // Saved, then moved to index 0 (remove then add, so no
                                    // duplicate), then redrawn, which places the newest download
                                    // at the top.
                                    mTtsRecordDao.insertOrUpdate(ttsData);
                                    mLocalDataSet.remove(ttsData);
                                    mLocalDataSet.add(0, ttsData);
                                    notifyDataSetChanged();
                                    TtsLog.d(TAG,"下载完成="+localpath);
                                } else {
                                    TtsLog.d(TAG,"file = null");
                                }
                            }
                        });

                    }

                });

            }
        });

    }

    @Override
    public int getItemCount() {
        // The list itself decides the row count; the adapter keeps no separate count.
        return mLocalDataSet.size();
    }

    /**
     * Follows the TTS API listener; true while speech is playing.
     */
    private boolean mIsTtsPlaying = false;
    /**
     * Follows PlayerMgr callbacks; true from demo start until end or stop.
     */
    private boolean mIsNetPlaying = false;

    @Override
    public void onBindViewHolder(final TtsViewHolder holder, final int position) {

        holder.tvName.setText(handleName(mLocalDataSet.get(position).getNickname()));

        // Delete mode swaps the download control for the delete and cancel bar.
        if (!mLocalDataSet.get(position).mIsShowDelete) {
            holder.llDelete.setVisibility(View.GONE);
            holder.ivDo.setVisibility(View.VISIBLE);
        } else {
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.ivDo.setVisibility(View.GONE);
        }
        // Shows "已下载" once progress reaches 100, otherwise the model size in megabytes.
        holder.tvStatus.setText(mLocalDataSet.get(position).getProgress() >= 100 ? "已下载" : MemFormat.formatSize2StrMb(mLocalDataSet.get(position).getModelSize()));
        holder.ivDo.setProgress(mLocalDataSet.get(position).getProgress());
        // The tag records which item the row now shows; download callbacks compare it by identity.
        holder.ivDo.setTag(mLocalDataSet.get(position));

        holder.ivHead.setImageResource(getImage(mLocalDataSet.get(position).getVoiceType()));

        if (mLocalDataSet.get(position).getInChose()) {
            mCurrentChoseTts = mLocalDataSet.get(position);
        }

        holder.cb.setVisibility(mLocalDataSet.get(position).getInChose() ? View.VISIBLE : View.GONE);
        // The selected text and colour appear only when the model is fully downloaded and marked
        // chosen; otherwise the colour is reset because a recycled view may still hold the
        // selected colour.
        if(mLocalDataSet.get(position).getProgress() >=100 && mLocalDataSet.get(position).getInChose())
        {
            holder.tvStatus.setText("已选中");
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.in_chose_text_color));
        }
        else
        {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.not_in_chose_text_color));
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public TtsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tts_row_item, viewGroup, false);

        return new TtsViewHolder(v);
    }

    /**
     * Provide a reference to the type of views that you are using (custom
     * ViewHolder)
     */
    public class TtsViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvName;
        public final TextView tvStatus;

        public final LinearLayout llDelete;
        public final TextView tvDelete;
        public final TextView tvCancel;
        public final DownLoadingView ivDo;
        public final ImageView ivPlay;
        public final ImageView ivHead;
        public final ImageView cb;

        public TtsViewHolder(View view) {
            super(view);

            tvDelete = view.findViewById(R.id.tv_delete);
            cb = view.findViewById(R.id.iv_choose);
            tvCancel = view.findViewById(R.id.tv_cancel);
            llDelete = view.findViewById(R.id.ll_delete);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            // The asset font is set once per holder here rather than on each bind.
            tvStatus.setTypeface(mTf);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            ivPlay = (ImageView) view.findViewById(R.id.iv_play);
            // If a demo is playing it is stopped first; tapping the row that is playing ends
            // there, and any other row starts its own demo.
            ivPlay.setOnClickListener(v -> {
                if(mIsNetPlaying)
                {
                    PlayerMgr.getInstance().stop();
                    if(mPlayingPos == getLayoutPosition()) return;//如果是当前播放的，那么直接点击就关闭
                }
                startPlay();
            });
            ivDo = (DownLoadingView) view.findViewById(R.id.iv_do);

            // Define click listener for the ViewHolder's View
            view.setOnClickListener(v -> {

                // Selects the tapped item only if it is not already selected and has a local file;
                // either way, all delete modes are cleared and the list is redrawn.
                TtsData ttsData = TtsItemsAdapter.this.mLocalDataSet.get(getLayoutPosition());
                final String localpath = ttsData.getLocalPath();
                if(mCurrentChoseTts != ttsData) {//这个东西需要被选中
                    if (!TextUtils.isEmpty(localpath)) {
                        PlayerMgr.getInstance().stop();//切换模型之前，要暂停播放
                        TtsManagerInner.getInstance().getITtsApi().setAppendTtsSpeakerPath(localpath.substring(0, localpath.lastIndexOf(File.separator)));
                        TtsManagerInner.getInstance().getITtsApi().setChooseTts(ttsData.getModelname(),ttsData.getNickname());
                        // The old selection is cleared and saved before the new one is saved, so
                        // at most one stored record stays marked as chosen.
                        if (mCurrentChoseTts != null) {
                            mCurrentChoseTts.setInChose(false);
                            mTtsRecordDao.update(mCurrentChoseTts);
                        }

                        ttsData.setInChose(true);
                        TtsLog.d(TAG,"set TtsSpeakerPath="+localpath.substring(0, localpath.lastIndexOf(File.separator))+",Modelname="+ttsData.getModelname());
                        cb.setVisibility(View.VISIBLE);//同步操作cb和tvstatus
                        tvStatus.setText("已选中");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.in_chose_text_color));
                        mCurrentChoseTts = ttsData;
                        mTtsRecordDao.update(ttsData);
                    }
                }
                
                // Runs whether or not a selection happened, so tapping a row also closes any open
                // delete bar.
                Iterator<TtsData> it = mLocalDataSet.iterator();
                while (it.hasNext()) {
                    TtsData localDatum = it.next();
                    localDatum.mIsShowDelete = false;

                }
                notifyDataSetChanged();
            });


            // getLayoutPosition can be -1 or past the end while the list is changing; such taps
            // are ignored so that get() cannot throw.
            ivDo.setOnClickListener(v -> {
                if(getLayoutPosition() < 0)
                {
                    return;
                }
                if(getLayoutPosition() > ((TtsItemsAdapter.this.mLocalDataSet.size()) - 1))
                {
                    return;
                }

                final TtsData ttsData = TtsItemsAdapter.this.mLocalDataSet.get(getLayoutPosition());
                TtsLog.d(TAG,"model status="+ttsData.getStatus());
                // Only items whose status equals "FINISHED" may be downloaded; any other status,
                // null included, shows a toast.
                if(!"FINISHED".equals(ttsData.getStatus()))
                {
                    Toast.makeText(ContextHolder.getContext(), "无法下载", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // When the view reports mNotFinished, the tap means download; otherwise the model
                // is present and the tap opens delete mode.
                if (ivDo.mNotFinished) {
                    ttsData.mIsShowDelete = false;
                    ivDo.setVisibility(View.VISIBLE);
                    llDelete.setVisibility(View.GONE);
                    TtsLog.d(TAG,"isDownLoading="+ttsData.mIsDownLoading+ttsData.getNickname());
                    if (ttsData.mIsDownLoading) {
                        return;
                    }

                    mNeedSetModel = getLayoutPosition() == 0;//第一项下载完成后自动选中
                    startDownLoad(ttsData, ivDo,tvStatus,cb);
                } else {

                    // The selected model cannot enter delete mode.
                    if (ttsData.getInChose()) {
                        Toast.makeText(ContextHolder.getContext(), "当前角色已选中", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Clears every other row first so at most one row shows the delete bar.
                    Iterator<TtsData> it = mLocalDataSet.iterator();
                    while (it.hasNext()) {
                        TtsData localDatum = it.next();
                        localDatum.mIsShowDelete = false;
                    }

                    ttsData.mIsShowDelete = true;
                    TtsItemsAdapter.this.notifyDataSetChanged();
                }

            });

            // Removes the model file and its record, resets the item to undownloaded and
            // unselected, then moves it to the end of the list.
            tvDelete.setOnClickListener(v -> {
                final TtsData ttsData = TtsItemsAdapter.this.mLocalDataSet.get(getLayoutPosition());
                File f = new File(ttsData.getLocalPath());
                f.delete();
                mTtsRecordDao.delete(ttsData);
                ttsData.setLocalPath("");
                ttsData.setProgress(0);
                ttsData.setInChose(false);
                ttsData.mIsShowDelete = false;
                mTtsRecordDao.delete(ttsData);
                cb.setVisibility(View.GONE);
                mLocalDataSet.remove(getLayoutPosition());
                mLocalDataSet.add(ttsData);
                notifyDataSetChanged();
            });

            // Only this row's state and views change, with no full refresh, since no other row is
            // affected.
            tvCancel.setOnClickListener(v -> {
                mLocalDataSet.get(getLayoutPosition()).mIsShowDelete = false;
                resetView();
            });

        }


        /**
         * Restores the default controls: the download view is shown and the delete bar is hidden.
         */
        public void resetView() {
            llDelete.setVisibility(View.GONE);
            ivDo.setVisibility(View.VISIBLE);
        }


        /**
         * A demo will not start while TTS is speaking; otherwise the row's demo file is played and
         * mIsNetPlaying is driven by the callbacks below.
         */
        private void startPlay() {
            Log.d(TAG,"try startPlay net,mIsTtsPlaying ="+mIsTtsPlaying);
            if(mIsTtsPlaying)
            {
                return;
            }
            // Recorded before playback so the play button can tell later whether the tapped row is
            // the one playing.
            mPlayingPos = getLayoutPosition();
            PlayerMgr.getInstance().play(mLocalDataSet.get(mPlayingPos).getDemoWavPath(), new PlayerMgr.SimplePlayCallBack(){
                @Override
                public void onPlayEnd(MediaPlayer mediaPlayer) {
                    TtsLog.d(TAG,"onEndPlay");
                    // Cleared on natural end as well as on stop, so the next tap on any row starts
                    // playback again.
                    mIsNetPlaying = false;
                }

                @Override
                public void onPlayStart(String url) {
                    Log.d(TAG,"onStartPlay:"+url);
                    mIsNetPlaying = true;
                }

                @Override
                public void onPlayStop() {
                    TtsLog.d(TAG,"onPlayStop");
                    mIsNetPlaying = false;
                }
            });

        }
        

    }

}
