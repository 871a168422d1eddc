/*
 * Shows the play queue as rows of either Music or ChapterBean items, chosen by the playType passed
 * with the list to setItems. onBindViewHolder checks the holder and item types and hands off to
 * bindMusicItem or bindChapterItem. Those methods mark the row of the current track with a play
 * icon, animated while playing or buffering, and pick text colors from nightMode. setNightMode and
 * clearItems both trigger a full refresh.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter2.BaseRecyclerAdapter;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import service.ServiceLocator;
import app.bitmap.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class PlayingListAdapter extends BaseRecyclerAdapter {
  private final Context context;
  /**
   * Owned by the adapter: setItems copies the given elements in, so later changes to the caller's
   * list do not show until setItems runs again.
   */
  private final List<Object> items = new ArrayList<>();
  /**
   * Any value other than 1 or 4, including the 0 that clearItems sets, makes binding log an error
   * and leave the row unchanged.
   */
  private int playType;
  /**
   * Starts true, so rows use the night colors until setNightMode(false) is called.
   */
  private boolean nightMode = true;

  public PlayingListAdapter(final Context context) {
    this.context = context;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * The raw List is accepted unchecked. Element types are checked only at bind time, where a
   * mismatch with playType is logged and the row is skipped.
   */
  public void setItems(final int playType, final List items) {
    this.playType = playType;
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  /**
   * Resets playType together with the list, so the adapter shows nothing until setItems supplies
   * both again.
   */
  public void clearItems() {
    this.playType = 0;
    this.items.clear();
    notifyDataSetChanged();
  }

  public void setNightMode(final boolean nightMode) {
    this.nightMode = nightMode;
    notifyDataSetChanged();
  }

  @Override
  public Object getItem(final int position) {
    return items.get(position);
  }

  @Override
  public void onBindViewHolder(final ItemViewHolder holder, final int position) {
    super.onBindViewHolder(holder, position);
    PlayingViewHolder nowPlayingViewHolder = null;
    if (holder instanceof PlayingViewHolder) {
      nowPlayingViewHolder = (PlayingViewHolder) holder;
    }

    // A holder of another type is logged and left as is; onCreateViewHolder here only builds
    // PlayingViewHolder.
    if (nowPlayingViewHolder == null) {
      LogManager.error("PlayingListAdapter", "[onBindViewHolder] error nowPlayingViewHolder is null");
      return;
    }

    final Object item = getItem(position);

    // play type 1 holds Music items, play type 4 holds ChapterBean items
    if (this.playType == 1) {
      if (item instanceof Music) {
        bindMusicItem(position, nowPlayingViewHolder, (Music) item);
      } else {
        LogManager.error("PlayingListAdapter", "[onBindViewHolder] error item is not Music");
      }
    } else if (this.playType == 4) {
      if (item instanceof ChapterBean) {
        bindChapterItem(position, nowPlayingViewHolder, (ChapterBean) item);
      } else {
        LogManager.error("PlayingListAdapter", "[onBindViewHolder] error item is not ChapterBean");
      }
    } else {
      LogManager.error("PlayingListAdapter", "[onBindViewHolder] error unknown play type");
    }
  }

  public int getPlayType() {
    return this.playType;
  }

  public void bindMusicItem(final int position, final PlayingViewHolder holder, final Music music) {
    // A null music returns before touching the row, so its recycled content stays.
    if (music == null) {
      return;
    }
    // Marks the row that matches the music the play control currently holds. Every branch sets
    // the visibility of the index and icon again, because holders are recycled.
    final boolean isCurrentMusic = music.isSameMusic(ServiceHub.getNetworkInfo().getCurrentMusic());
    if (isCurrentMusic) {
      holder.indexText.setVisibility(View.GONE);
      holder.playingIcon.setVisibility(View.VISIBLE);
      // Playing and buffering both show the looping animated icon, and any other status shows the
      // static icon. The current music and its status both come from ServiceHub's network info.
      cn.zenrevik.service.PlayProxy.Status status = ServiceHub.getNetworkInfo().getStatus();
      if (status == cn.zenrevik.service.PlayProxy.Status.PLAYING || status == cn.zenrevik.service.PlayProxy.Status.BUFFERING) {
        holder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_music_play));
        final Drawable icon = holder.playingIcon.getDrawable();
        // Only an AnimationDrawable is started; setOneShot(false) makes it loop instead of
        // stopping on the last frame.
        if (icon instanceof AnimationDrawable) {
          final AnimationDrawable anim = (AnimationDrawable) icon;
          anim.setOneShot(false);
          anim.start();
        }
      } else {
        holder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_music_play_nor));
      }
      // The current row stands out: its title is white in night mode and grey otherwise, and its
      // artist uses the message color or the grey description color.
      int titleTextColor = SkinManager.getInstance().getColor(nightMode ? R.color.kwjx_white : R.color.kwjx_text_grey);
      holder.titleText.setTextColor(titleTextColor);
      int artistTextColor = SkinManager.getInstance().getColor(nightMode ? R.color.kwjx_msg_color : R.color.kwjx_text_grey_print_desc);
      holder.artistText.setTextColor(artistTextColor);
    } else {
      holder.indexText.setVisibility(View.VISIBLE);
      final String indexText = (position + 1) + "";
      holder.indexText.setText(indexText);
      AccessibilityUtil.setContentDesc(holder.indexText, holder.indexText.getContext().getString(R.string.common_list_index, indexText));
      // INVISIBLE rather than GONE keeps the icon's space in the layout.
      holder.playingIcon.setVisibility(View.INVISIBLE);
      // Other rows use one color for title, index and artist.
      int textColor = SkinManager.getInstance().getColor(nightMode ? R.color.kwjx_msg_color : R.color.kwjx_text_grey_print_desc);
      holder.titleText.setTextColor(textColor);
      holder.indexText.setTextColor(textColor);
      holder.artistText.setTextColor(textColor);
    }

    // mShowVip is true when the track is free, local or purchased, and in that case the VIP icon
    // is hidden.
    boolean mShowVip = music.isFree() || music.isLocal() || music.isPurchased();
    if (!mShowVip) {
      ViewStyler.show(holder.vipIcon);
    } else {
      ViewStyler.hide(holder.vipIcon);
    }

    if (music.isPayFlagged()) {
      ViewStyler.show(holder.flagIcon);
    } else {
      ViewStyler.hide(holder.flagIcon);
    }
    // Title width depends on which icons show beside it: both icons give x378, VIP only gives
    // x426, the pay flag only gives x411, and neither gives x487.
    if (!mShowVip && (music.isPayFlagged())) {
      holder.titleText.setMaxWidth(KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x378));
    } else if (!mShowVip && (!music.isPayFlagged())) {
      holder.titleText.setMaxWidth(KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x426));
    } else if (mShowVip && (music.isPayFlagged())) {
      holder.titleText.setMaxWidth(KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x411));
    } else {
      holder.titleText.setMaxWidth(KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x487));
    }
    holder.titleText.setText(music.name);
    holder.artistText.setText(music.artist);
    // The row's content description is the track name.
    AccessibilityUtil.setContentDesc(holder.itemView, music.name);
    AccessibilityUtil.focusView(holder.titleText);
  }

  public void bindChapterItem(final int position, final PlayingViewHolder holder, final ChapterBean chapterBean) {
    if (chapterBean == null) {
      return;
    }
    // Chapter rows set the index text before the match check, whereas music rows set it only for
    // rows that are not current.
    final String indexText = (position + 1) + "";
    holder.indexText.setText(indexText);
    AccessibilityUtil.setContentDesc(holder.indexText, holder.indexText.getContext().getString(R.string.common_list_index, indexText));
    final ChapterBean nowPlayingChapterBean = ServiceLocator.getConfig().getCurrentChapter();

    // The artist line is hidden when the chapter has a blank or null artist.
    holder.artistText.setVisibility(StringUtils.isBlankOrNullString(chapterBean.mArtist) ? View.GONE : View.VISIBLE);

    // Matches by ChapterBean.equals against the current chapter from ServiceLocator's config,
    // which also supplies the play status used below.
    if (chapterBean.equals(nowPlayingChapterBean)) {
      holder.indexText.setVisibility(View.GONE);
      holder.playingIcon.setVisibility(View.VISIBLE);
      PlayProxy.Status status = ServiceLocator.getConfig().getStatus();
      if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
        holder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_music_play));
        final Drawable icon = holder.playingIcon.getDrawable();
        if (icon instanceof AnimationDrawable) {
          final AnimationDrawable anim = (AnimationDrawable) icon;
          anim.setOneShot(false);
          anim.start();
        }
      } else {
        holder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_music_play_nor));
      }
      int titleTextColor = SkinManager.getInstance().getColor(nightMode ? R.color.kwjx_white : R.color.kwjx_text_grey);
      holder.titleText.setTextColor(titleTextColor);
      int artistTextColor = SkinManager.getInstance().getColor(nightMode ? R.color.kwjx_msg_color : R.color.kwjx_text_grey_print_desc);
      holder.artistText.setTextColor(artistTextColor);
    } else {
      holder.indexText.setVisibility(View.VISIBLE);
      // Unlike music rows, the icon is GONE here, and its static drawable is restored so a
      // recycled row does not keep the animated one.
      holder.playingIcon.setVisibility(View.GONE);
      holder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_music_play_nor));
      int textColor = SkinManager.getInstance().getColor(nightMode ? R.color.kwjx_msg_color : R.color.kwjx_text_grey_print_desc);
      holder.titleText.setTextColor(textColor);
      holder.indexText.setTextColor(textColor);
      holder.artistText.setTextColor(textColor);
    }

    holder.titleText.setText(chapterBean.mName);
    holder.artistText.setText(chapterBean.mArtist);
    // Chapters never show the VIP or pay flag icons.
    holder.vipIcon.setVisibility(View.GONE);
    holder.flagIcon.setVisibility(View.GONE);
    AccessibilityUtil.setContentDesc(holder.itemView, chapterBean.mName);
    AccessibilityUtil.focusView(holder.titleText);
  }

  @NonNull
  @Override
  public ItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
    // Uses a single layout for every view type, inflated with the adapter's own context.
    final View view = LayoutInflater.from(context).inflate(R.layout.item_playing_list, parent, false);
    return new PlayingViewHolder(view);
  }

  /**
   * Looks up the six row views once. The fields are private but read directly by the enclosing
   * adapter.
   */
  public static class PlayingViewHolder extends ItemViewHolder {

    private final ImageView playingIcon;
    private final TextView indexText;
    private final TextView titleText;
    private final ImageView vipIcon;
    private final TextView artistText;
    private final ImageView flagIcon;

    public PlayingViewHolder(final View itemView) {
      super(itemView);

      playingIcon = itemView.findViewById(R.id.play_icon);
      indexText = itemView.findViewById(R.id.index_text);
      titleText = itemView.findViewById(R.id.title_text);
      artistText = itemView.findViewById(R.id.artist_text);
      vipIcon = itemView.findViewById(R.id.vip_icon);
      flagIcon = itemView.findViewById(R.id.flag_icon);
    }

  }
}
