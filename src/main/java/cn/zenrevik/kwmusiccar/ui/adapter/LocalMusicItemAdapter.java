package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanUtils;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

/**
 * Description: 歌曲列表适配器
 * 本地音乐auto适配器
 */
public class LocalMusicItemAdapter extends BaseKuwoAdapter  {

    private static final String TAG = LocalMusicItemAdapter.class.getSimpleName();
    MusicList musicList;
    /**
     * Taken from MainActivity when the adapter is built, and used for string resources and as the
     * owner of the delete dialog.
     */
    final Context context = MainActivity.getInstance();


    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);

        BaseQukuViewHolder vh = (BaseQukuViewHolder) holder;
        Music music = getItem(position);

        vh.titleView.setText(music.name);
        vh.artistView.setText(music.artist);
        // The index is 1-based, so position 0 shows "1".
        vh.indexView.setText(""+(position + 1));

        // 如果没有版权，颜色变为C4
        if (music.isNoCopyRight()) {
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c4),
                        vh.titleView, vh.indexView, vh.artistView);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c4),
                        vh.titleView,vh.indexView, vh.artistView);
            }
        } else {
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                        vh.titleView,vh.indexView);
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2),
                        vh.artistView);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                        vh.titleView,vh.indexView);
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.search_key),
                        vh.artistView);
            }
        }

        // 如果有quku的vip标识就显示，否则就不显示
        if (music.isPlayFree() || music.isNoCopyRight()) {
            vh.vipView.setVisibility(View.GONE);
        } else {
            vh.vipView.setVisibility(View.VISIBLE);
        }

        // 如果正在播放这首音乐，则显示播放状态
        if (PlayerStateManager.getInstance().isNowPlayingMusic(music)) {
            vh.indexView.setVisibility(View.GONE);
            vh.playView.setVisibility(View.VISIBLE);
            // 判断音乐状态为paused或者playing
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            // Buffering counts as playing, so the animation keeps looping while data loads. Any
            // other status shows the static first frame.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                vh.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                // The cast requires that anim_page_playing, as returned by the skin, is an
                // AnimationDrawable.
                AnimationDrawable drawable = (AnimationDrawable) vh.playView.getDrawable();
                drawable.setOneShot(false);
                drawable.start();
            } else {
                vh.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setBackgroundOf(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep), vh.itemView);
            } else {
                NullableViewUtil.setBackgroundOf(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music), vh.itemView);
            }
        } else {
            // Every view the playing branch changes is reset here, because holders are recycled
            // and would otherwise keep another row's play state.
            vh.indexView.setVisibility(View.VISIBLE);
            vh.playView.setVisibility(View.GONE);
            vh.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            vh.itemView.setBackground(null);
        }

        //如果在“我喜欢听”列表中，即已收藏
        if (ModMgr.getSeldaTia().getList("我喜欢听").toList().contains(music)) {
            vh.collectView.setText(context.getResources().getString(R.string.collected));
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.unfavorite), vh.collectView);
        } else {
            vh.collectView.setText(context.getResources().getString(R.string.lyric_like));
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2), vh.collectView);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c2), vh.collectView);
            }
        }

        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c2), vh.deleteView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c2), vh.deleteView);
        }

        // A new listener is set on each bind so that it captures this row's song rather than the
        // song the recycled holder showed before.
        vh.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListUtils.toggleFavorite(music, 11);
            }
        });

        vh.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(context, "提  示", "是否删除歌曲?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:

                                // 移除单曲
                                ListType listType = musicList.getType();
                                // 对于区分了艺术家的歌单，需要特殊处理
                                if (listType == ListType.LIST_LOCAL_ARTIST || listType == ListType.LIST_LOCAL_PATH || listType == ListType.LIST_LOCAL_ALL){
                                    LocalMusicScanUtils.getInstance().removeMusic(musicList, music, musicList.getType());
                                } else {
                                    ModMgr.getSeldaTia().deleteMusic(musicList.getName(), music);
                                }

                                // Either button closes the dialog, and any other value of which
                                // leaves it open.
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
            }
        });
    }


    @Override
    public Music getItem(int position) {
        // Returns null when no list has been set.
        if (musicList != null){
            return musicList.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the parent's layout params apply to
        // the row.
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getInstance())
                .inflate(R.layout.item_music_list, parent, false));
    }

    @Override
    public int getItemCount() {
        if (musicList != null) {
            return musicList.size();
        }
        return -1;
    }

    /**
     * Keeps the list reference and redraws all rows. The log line reads the size, so a list must
     * be passed.
     */
    public void setData(MusicList musicList) {
        this.musicList = musicList;
        KwLog.log(TAG, "setData "+musicList.size() );
        notifyDataSetChanged();
    }

    /**
     * 设置LocalMusicItemAdapter对应的ViewHolder
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private TextView titleView;
        private TextView indexView;
        private TextView artistView;
        private IconFontTextView deleteView;
        private IconFontTextView collectView;
        private ImageView vipView;
        private ImageView playView;

        public BaseQukuViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            indexView = itemView.findViewById(R.id.text_index);
            artistView = itemView.findViewById(R.id.text_artist);
            collectView = itemView.findViewById(R.id.iv_collect);
            deleteView = itemView.findViewById(R.id.iv_delete);
            vipView = itemView.findViewById(R.id.img_vip);
            playView = itemView.findViewById(R.id.img_play);
        }
    }

}
