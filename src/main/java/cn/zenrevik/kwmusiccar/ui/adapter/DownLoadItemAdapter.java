/*
 * Shows either the unfinished download tasks or the finished downloaded songs, picked by the list
 * type. Rows are built into DownloadMusicBean objects, one per task or per song, and each bean
 * carries a flag that makes onBindViewHolder draw either a progress row or a song row. Items come
 * from setItems, or from loadItems when refreshTask rebuilds the list from the download manager or
 * the finished-download music list. After a delete, the row's listener calls refreshTask(null),
 * which reloads the whole list. Each bind first resets the views that are shared by both row
 * kinds, and then sets only the views its branch needs.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.DownloadMusicBean;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownLoadItemAdapter extends BaseKuwoAdapter {

    private final static String logTag = "DownLoadItemAdapter";
    /**
     * Holds the caller's list after setItems, so loadItems' clear and add change that same list
     * object.
     */
    private List<DownloadMusicBean> items = new ArrayList<>();
    /**
     * Stays null until setListType is called; loadItems builds nothing while it matches neither
     * download list type.
     */
    private ListType listType;
    /**
     * Taken from MainActivity once when the adapter is built; it is used for resources and as the
     * host of the delete confirmation.
     */
    private final Context context = MainActivity.getInstance();


    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final DownloadMusicBean musicBean = getItem(position);
        final BaseQukuViewHolder qukuViewHolder = (BaseQukuViewHolder) holder;
        // two-digit index for the first nine rows
        String listText = (position + 1) + "";
        if (position < 9) {
            listText = "0" + listText;
        }
        qukuViewHolder.indexText.setText(listText);

        qukuViewHolder.deleteButton.setTag(position);
        // The listener holds the bean that was bound at this moment, and each new bind sets a new
        // listener, so a recycled row acts on its current item.
        qukuViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A task that is still running is removed through the download manager, while a
                // finished song is deleted from the finished-download list only after the user
                // confirms.
                if (musicBean.isDownLoading()) {
                    DownloadTask task = musicBean.getDownloadTask();
                    boolean result = ModMgr.getDownloadMgr().deleteTask(task);
                    if (result) {
                        // On success the whole list is rebuilt from the manager rather than just
                        // dropping one row, so the remaining positions and index numbers are
                        // correct again.
                        refreshTask(null);
                        KwToastUtil.showToast("已删除");
                    } else {
                        KwToastUtil.showToast("删除失败");
                    }
                } else {
                    Music music = musicBean.getMusic();
                    MusicListUtils.deleteMusicsWithConfirm(context, ModMgr.getSeldaTia().getList("download.finish"), Arrays.asList(music), new MusicListUtils.OnOperationCompeleteListener() {

                        @Override
                        public void onComplete() {
                            KwToastUtil.showToast("删除成功");
                            // Reloads after the confirmed delete. A cancel changes nothing, so no
                            // refresh is done.
                            refreshTask(null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        // Both views are hidden before the branches because only some task states show them again,
        // and a recycled holder may still show them.
        qukuViewHolder.stateText.setVisibility(View.GONE);
        qukuViewHolder.progressBar.setVisibility(View.GONE);
        // Sets the shared secondary colour on every text view first; the song branch later sets
        // the collect button's own colour over it.
        qukuViewHolder.applySkinColor();
        if (musicBean.isDownLoading()) {
            DownloadTask task = musicBean.getDownloadTask();
            qukuViewHolder.collectButton.setVisibility(View.GONE);
            qukuViewHolder.indexText.setVisibility(View.VISIBLE);
            qukuViewHolder.artistText.setVisibility(View.GONE);
            qukuViewHolder.playIcon.setVisibility(View.GONE);
            qukuViewHolder.title.setText(task.music.name);
            qukuViewHolder.progressBar.setMax(100);
            // progress is a fraction of one. A value of 0.4567 gives a bar value of 45 out of 100,
            // because the cast drops the fraction, and the text "45.67%" in the Downloading case.
            qukuViewHolder.progressBar.setProgress((int) (task.progress * 100));
            switch (task.state) {
                case Waiting:
                case Preparing:
                    qukuViewHolder.stateText.setVisibility(View.VISIBLE);
                    qukuViewHolder.progressBar.setVisibility(View.VISIBLE);
                    qukuViewHolder.stateText.setText("等待中");
                    break;
                case Downloading:
                    qukuViewHolder.stateText.setVisibility(View.VISIBLE);
                    qukuViewHolder.progressBar.setVisibility(View.VISIBLE);
                    qukuViewHolder.stateText.setText(String.format("%.2f", task.progress * 100) + "%");
                    break;
                case Paused:
                    qukuViewHolder.stateText.setVisibility(View.VISIBLE);
                    qukuViewHolder.progressBar.setVisibility(View.VISIBLE);
                    qukuViewHolder.stateText.setText("暂停");
                    break;
                case Failed:
                    qukuViewHolder.stateText.setVisibility(View.VISIBLE);
                    qukuViewHolder.progressBar.setVisibility(View.VISIBLE);
                    qukuViewHolder.stateText.setText("下载失败");
                    break;
                // Any other state leaves the state text and progress bar hidden by the reset
                // above.
                default:
                    break;
            }
        } else {
            final Music temp = musicBean.getMusic();
            qukuViewHolder.title.setText(temp.name);
            qukuViewHolder.artistText.setText(temp.artist);
            qukuViewHolder.indexText.setText("" + (position + 1));
            qukuViewHolder.collectButton.setVisibility(View.VISIBLE);
            if (temp.isPlayFree() || temp.isNoCopyRight()) {
                qukuViewHolder.vipIcon.setVisibility(View.GONE);
            } else {
                qukuViewHolder.vipIcon.setVisibility(View.VISIBLE);
            }
            // The song that is playing now swaps its index number for a play icon and gets a
            // highlighted background.
            if (PlayerStateManager.getInstance().isNowPlayingMusic(temp)) {
                qukuViewHolder.indexText.setVisibility(View.GONE);
                qukuViewHolder.playIcon.setVisibility(View.VISIBLE);
                PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
                // The frame animation loops only while the player is playing or buffering; in any
                // other status the icon shows a still frame.
                if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                    qukuViewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                    AnimationDrawable animationDrawable = (AnimationDrawable) qukuViewHolder.playIcon.getDrawable();
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                } else {
                    qukuViewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                }
                qukuViewHolder.itemView.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_item_music));
            } else {
                // Resets a recycled holder that may have shown the playing animation and
                // background before.
                qukuViewHolder.indexText.setVisibility(View.VISIBLE);
                qukuViewHolder.playIcon.setVisibility(View.GONE);
                qukuViewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                qukuViewHolder.itemView.setBackground(null);
            }
            // Membership in that named list decides whether the button shows the collected text in
            // the unfavorite colour or the like text in the skin's secondary colour.
            if (ModMgr.getSeldaTia().getList("我喜欢听").toList().contains(temp)) {
                qukuViewHolder.collectButton.setText(context.getResources().getString(R.string.collected));
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.unfavorite), qukuViewHolder.collectButton);
            } else {
                qukuViewHolder.collectButton.setText(context.getResources().getString(R.string.lyric_like));
                if (SkinManager.getInstance().isDeepMode()) {
                    NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2), qukuViewHolder.collectButton);
                } else {
                    NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c2), qukuViewHolder.collectButton);
                }
            }

            qukuViewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this song in the favourites. The row changes only when the list is
                    // bound again.
                    MusicListUtils.toggleFavorite(temp, 11);
                }
            });
        }
    }

    @Override
    public DownloadMusicBean getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_download_music_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<DownloadMusicBean> items) {
        this.items = items;
        KwLog.info(logTag, "setData " + items.size());
        notifyDataSetChanged();
    }

    public void setListType(ListType listType) {
        this.listType = listType;
    }


    /**
     * A null task forces a full reload. Otherwise the task's index in the manager's task list is
     * used as the adapter position and only that row is redrawn; this matches the unfinished list
     * because loadItems adds tasks in that same order. If the task is not found, the list is
     * rebuilt in full.
     */
    public void refreshTask(DownloadTask task) {
        if (task == null) {
            loadItems();
            notifyDataSetChanged();
        } else {
            List<DownloadTask> downloadTasks = ModMgr.getDownloadMgr().getAllTasks();
            int i = downloadTasks.indexOf(task);
            if (i > -1) {
                notifyItemChanged(i);
            } else {
                loadItems();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the current items in place from the source that matches listType. For the
     * unfinished type it adds one bean per task from the download manager, flagged as downloading;
     * for the finished type it adds one bean per song in the finished-download list. Any other
     * type leaves the list empty and logs it.
     */
    private void loadItems() {
        items.clear();
        if (listType == ListType.LIST_DOWNLOAD_UNFINISHED) {
            List<DownloadTask> downloadTasks = ModMgr.getDownloadMgr().getAllTasks();
            for (int i = 0; i < downloadTasks.size(); ++i) {
                DownloadMusicBean bean = new DownloadMusicBean();
                bean.setDownloadTask(downloadTasks.get(i));
                bean.setDownLoading(true);
                items.add(bean);
            }
        } else if (listType == ListType.LIST_DOWNLOAD_FINISHED) {

            MusicList musicList = ModMgr.getSeldaTia().getList("download.finish");
            for (int i = 0; i < musicList.size(); ++i) {
                Music music = musicList.get(i);
                DownloadMusicBean bean = new DownloadMusicBean();
                bean.setMusic(music);
                bean.setDownLoading(false);
                items.add(bean);
            }
        } else {
            KwLog.info(logTag, " listType error");
        }
    }

    /**
     * Caches every view that a download row uses, so that binding does not look them up again.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private TextView title;
        private ProgressBar progressBar;
        private TextView stateText;
        private TextView indexText;
        private TextView artistText;
        private IconFontTextView collectButton;
        private IconFontTextView deleteButton;
        private ImageView vipIcon;
        private ImageView playIcon;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            progressBar = itemView.findViewById(R.id.pb_downloading);
            stateText = itemView.findViewById(R.id.tv_state);
            indexText = itemView.findViewById(R.id.text_index);
            artistText = itemView.findViewById(R.id.text_artist);
            collectButton = itemView.findViewById(R.id.iv_collect);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            vipIcon = itemView.findViewById(R.id.img_vip);
            playIcon = itemView.findViewById(R.id.img_play);
        }

        /**
         * Applies the deep or shallow secondary text colour to all six text views in one call.
         */
        public void applySkinColor() {
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2), deleteButton, title, stateText, artistText, collectButton, indexText);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c2), deleteButton, title, stateText, artistText, collectButton, indexText);
            }
        }
    }

}
