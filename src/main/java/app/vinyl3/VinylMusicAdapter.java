/*
 * Lists VinylMusicInfo tracks in a RecyclerView. A full bind converts each item to a Music and
 * marks the row that is currently playing with a bold title, a background and a play-state icon.
 * Calling setHighlight sends payload 0 to every row, so only the text colours are redrawn through
 * applyTheme instead of the whole row. View holders come from a shared factory when it supplies
 * one; otherwise the adapter inflates its own layout. New data is appended with appendData rather
 * than replacing the list.
 */
package app.vinyl3;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.R;

import app.adapter.BaseListenerAdapter;
import app.adapter2.BaseRecyclerAdapter.ItemViewHolder;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;

import app.log.LogManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class VinylMusicAdapter extends BaseListenerAdapter {
   private List<VinylMusicInfo> items = new ArrayList<>();
   private boolean highlight;
   private String sourceName;

   @Override
   public void onBindViewHolder(ItemViewHolder holder, int i, List<Object> list) {
      super.onBindViewHolder(holder, i);
      // Holders returned by the factory must be VinylViewHolder instances, or this cast fails.
      final VinylViewHolder vinylViewHolder = (VinylViewHolder) holder;
      // 无 payload 时完整绑定，payload 为 0 时只刷新主题颜色
      if (list.isEmpty()) {
         vinylViewHolder.bind(this,getItem(i), i, sourceName, highlight);
      } else if (list.contains(0)) {
         vinylViewHolder.applyTheme(highlight);
      }
   }

   @NonNull
   @Override
   public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // A non-null holder from the factory takes precedence over the local layout.
      final ItemViewHolder holder = UiBridge.impl.getViewHolderFactory().createViewHolder(this, parent, viewType);
      if (holder != null) {
         return holder;
      }
      return new VinylViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(2131427654, parent, false));
   }

   public List<Music> getMusicList() {
      // Builds a new list on each call, so edits to it do not reach the adapter's items.
      List<Music> musics = new ArrayList<>();
      if (items == null || items.size() == 0) {
         return musics;
      }
      for (VinylMusicInfo item : items) {
         musics.add(item.toMusic());
      }
      return musics;
   }

   public void appendData(final List<VinylMusicInfo> musics) {
      // Appends to the existing rows and then refreshes every row.
      items.addAll(musics);
      LogManager.info("VinylMusicAdapter", "setData " + musics.size());
      notifyDataSetChanged();
   }

   public void setHighlight(boolean highlight) {
      this.highlight = highlight;
      // Payload 0 lets onBindViewHolder recolour the rows without rebinding their data.
      notifyItemRangeChanged(0, getItemCount(), 0);
   }

   @Override
   public VinylMusicInfo getItem(final int position) {
      // Throws when the position is outside 0 to getItemCount() - 1.
      return items.get(position);
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   public void setSourceName(final String sourceName) {
      this.sourceName = sourceName;
   }

   public static class VinylViewHolder extends ItemViewHolder {
      protected TextView titleView;
      protected TextView artistView;
      protected TextView indexView;
      protected TextView durationView;
      protected TextView sizeView;
      protected ImageView badgeView;
      protected ImageView playingView;
      protected final Context context;

      public VinylViewHolder(final View itemView) {
         super(itemView);
         context = itemView.getContext();
         titleView = itemView.findViewById(R.id.text);
         indexView = itemView.findViewById(2131231807);
         artistView = itemView.findViewById(2131231788);
         sizeView = itemView.findViewById(2131232021);
         durationView = itemView.findViewById(2131231924);
         badgeView = itemView.findViewById(2131231132);
         playingView = itemView.findViewById(2131231116);
      }

      public void bind(VinylMusicAdapter instance,VinylMusicInfo musicInfo, int position,
                       String sourceName,boolean highlight) {
         // The Music is a new conversion on each bind, so setting its source does not change the
         // stored item.
         final Music music = musicInfo.toMusic();
         if(music == null){
            return;
         }
         // 设置来源
         music.source = sourceName;

         titleView.setText(music.name);

         // 无障碍朗读内容
         AccessibilityUtil.setContentDescription(itemView, music.name);
         AccessibilityUtil.setupTextView(titleView);
         AccessibilityUtil.log("VinylMusicAdapter", music.name);

         artistView.setText(music.artist);

         // The index shown is 1-based: position 0 displays "1".
         indexView.setText(StringUtils.format("%d", position + 1));
         AccessibilityUtil.setContentDescription(indexView,indexView.getContext().getString(2131755039,StringUtils.format("%d", position + 1)));

         badgeView.setVisibility(music.isPlayFree()? View.GONE:View.VISIBLE);

         //该歌曲为当前播放歌曲
         if (PlayerStateManager.getInstance().isCurrentMusic(music)) {

            //显示播放状态，并设置不同的图标
            indexView.setVisibility(View.GONE);
            playingView.setVisibility(View.VISIBLE);
            final PlayProxy.Status status = ServiceHub.getNetworkInfo().getStatus();
            // Buffering counts as playing, so the animated icon also shows while the track is
            // loading.
            boolean playingFlag = status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING;
            if(playingFlag){
               playingView.setImageDrawable(SkinManager.getInstance().getDrawable(2131165289));
               // This assumes the skin drawable is an AnimationDrawable; setOneShot(false) keeps
               // it looping.
               AnimationDrawable animationDrawable = (AnimationDrawable) playingView.getDrawable();
               animationDrawable.setOneShot(false);
               animationDrawable.start();
            }
            else{
               playingView.setImageDrawable(SkinManager.getInstance().getDrawable(2131165556));
            }

            //文字加粗
            Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
            titleView.setTypeface(boldTypeface);
            //item的背景
            itemView.setBackground(context.getResources().getDrawable(2131166110));

         } else {
            //显示序号
            indexView.setVisibility(View.VISIBLE);
            //不显示播放状态，图标切回去
            playingView.setVisibility(View.GONE);
            playingView.setImageDrawable(SkinManager.getInstance().getDrawable(2131165556));

            itemView.setBackground(null);

            //文字不加粗
            Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            titleView.setTypeface(boldTypeface);
         }

         // A size that cannot be parsed becomes 0 bytes; the trailing "  -  " separates it from
         // the duration view beside it.
         String size = Formatter.formatFileSize(context, StringUtils.parseLongOrZero(musicInfo.getFileSize()));
         sizeView.setText(MessageFormat.format("{0}  -  ", size));

         final int duration = StringUtils.parseIntOrZero(musicInfo.getDuration());
         // The duration is in seconds: 185 gives 3 minutes and 5 seconds, which are passed to the
         // format resource.
         final int seconds = duration % 60;
         final int minutes = duration / 60;
         final String durationString = StringUtils.format(
                 KwApp.getInstance().getString(2131755504), minutes,
                 seconds);
         durationView.setText(durationString);

         // Applied last so the colours match the adapter's current highlight state.
         applyTheme(highlight);
      }

      public void applyTheme(final boolean highlight) {
         // Index, title and size take one colour pair, and artist and duration take a second pair.
         ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(highlight ? 2131034229 : 2131034580), new TextView[]{this.indexView, this.titleView, this.sizeView});
         ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(highlight ? 2131034230 : 2131034581), new TextView[]{this.artistView, this.durationView});
      }
   }
}
