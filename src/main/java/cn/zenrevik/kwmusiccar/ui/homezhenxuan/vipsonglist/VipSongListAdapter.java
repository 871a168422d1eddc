/*
 * Backs the VIP song-list grid. It holds the rows shown, inflates a cell layout chosen by tablet
 * mode and orientation, and binds each row either as an ad banner or as a song list with cover,
 * title and play button. When built it registers a PlayerStateAdapterListener with
 * PlayerStateManager, so playback changes redraw the affected rows until clearFragment removes
 * that listener. The fragment feeds pages through appendData, empties the grid with clearData and
 * sizes tablet cells with setItemSize. It recolours titles through setHighlighted, which sends
 * payload 0 so only the title colour is rebound.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.api.entity.VipAdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.adapter2.BaseRecyclerAdapter;
import app.log.LogManager;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import app.image.GlideCacheUtil;
import app.image.CornerTransform;
import ads.AdManager;

import java.util.ArrayList;
import java.util.List;

class VipSongListAdapter extends BaseRecyclerAdapter {
   /**
    * Emptied by clearData together with songs; rows are read only from songs.
    */
   private List<VipSongListInfo> pendingSongs = new ArrayList<>();
   private List<VipSongListInfo> songs = new ArrayList<>();
   /**
    * Chooses which of two skin colours the titles use; the fragment sets it from the flag passed
    * to its updateLoginState.
    */
   private boolean isHighlighted;
   private final KwRequestOptions imageOptions;
   private final PlayerStateManager.PlayerStateListener playerStateListener;
   /**
    * Id of the last bound list that was playing, or -1 until one is bound. It is kept so the row
    * that stops playing is refreshed too.
    */
   private long mCurrentPlayId = -1L;
   /**
    * Tablet cell size in pixels, set by setItemSize; 0 means unset and leaves the inflated
    * layout's own size and padding.
    */
   private int itemWidth;
   private int itemHeight;
   /**
    * Handed to each view holder when it is created, so it must be set before the first holders
    * exist; the fragment sets it right after attaching the adapter.
    */
   private OnItemClickListener clickListener;

   public VipSongListAdapter(Fragment fragment) {
      super(fragment);
      // Covers get rounded corners of this pixel radius through the one options object every
      // holder shares.
      int radius = fragment.requireContext().getResources().getDimensionPixelOffset(2131100507);
      this.imageOptions = GlideCacheUtil.getDefaultOptions().lock().addTransformation(new CornerTransform(fragment.requireContext(), radius));
      this.playerStateListener = new PlayerStateAdapterListener(this);
      // Registered for the adapter's whole life; clearFragment is the matching removal.
      PlayerStateManager.getInstance().addPlayerStateListener(this.playerStateListener);
   }

   // Refreshes the rows whose play button may have to change
   private void addOrUpdatePlayingState(PlayerState currentState) {
      // A row is redrawn when its list is playing now or when bind recorded it as playing. That
      // way both the newly playing row and the one that stopped get the right button icon.
      if (this.songs.size() > 0) {
         for(int i = 0; i < this.songs.size(); ++i) {
            VipSongListInfo stream = (VipSongListInfo)this.songs.get(i);
            if (PlayerStateManager.getInstance().isPlayingRadio(stream.getId()) || this.mCurrentPlayId == stream.getId()) {
               this.notifyItemChanged(i);
            }
         }
      }

   }

   /**
    * Drops every row and redraws the list; the fragment calls it on refresh and before rebuilding
    * page one around a new banner.
    */
   public void clearData() {
      this.pendingSongs.clear();
      this.songs.clear();
      this.notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder(@NonNull BaseRecyclerAdapter.ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
      // -1 is RecyclerView's no-position value, and such a bind is skipped.
      if (position != -1) {
         super.onBindViewHolder(holder, position);
         SongViewHolder h = (SongViewHolder) holder;
         VipSongListInfo i = (VipSongListInfo)this.getItem(position);
         // An empty payload list means a full bind. Payload 0 comes from setHighlighted and
         // updates only the title colour, leaving cover and button untouched.
         if (payloads.isEmpty()) {
            h.bind(i, this.fragment.requireContext(), this.isHighlighted);
         } else if (payloads.contains(0)) {
            h.updateTitleColor(this.isHighlighted);
         }

      }
   }

   @Override
   @NonNull
   public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Tablet mode always uses the first layout. Only when setItemSize has given both sizes are
      // the paddings removed and the cell sized: width on the root, width and height on the
      // content area. Holders created before the size arrives keep their inflated size.
      if (UiBridge.AppThemeSettings.isTabletMode()) {
         View view = LayoutInflater.from(KwApp.getInstance()).inflate(2131427604, parent, false);
         SongViewHolder holder= new SongViewHolder(view, this.imageOptions, this.clickListener);
         if (this.itemWidth != 0 && this.itemHeight != 0) {
            view.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams vlp = view.getLayoutParams();
            if (vlp != null) {
               vlp.width = this.itemWidth;
               view.setLayoutParams(vlp);
            }

            View layout = holder.contentLayout;
            if (layout != null) {
               layout.setPadding(0, 0, 0, 0);
               ViewGroup.LayoutParams llp = layout.getLayoutParams();
               if (llp != null) {
                  llp.width = this.itemWidth;
                  llp.height = this.itemHeight;
                  layout.setLayoutParams(llp);
               }
            }
         }
         return holder;
      } else {
         int layoutId = 2131427604;
         // Outside tablet mode, landscape gets the second layout and portrait keeps the first.
         if (!ScreenUtils.isPortraitMode()) {
            layoutId = 2131427603;
         }

         View v = LayoutInflater.from(KwApp.getInstance()).inflate(layoutId, parent, false);
         return new SongViewHolder(v, this.imageOptions, this.clickListener);
      }
   }

   @SuppressLint({"NotifyDataSetChanged"})
   public void appendData(KwList<VipSongListInfo> data) {
      LogManager.info("VipSongListAdapter", "setData " + data.size());
      // The inserted range starts at the old count. For example, with 30 rows shown and a page of
      // 30, rows 30 to 59 are announced as new.
      int count = this.getItemCount();
      this.songs.addAll(data.getList());
      this.notifyItemRangeInserted(count, data.size());
   }

   public void setItemSize(int width, int height) {
      this.itemWidth = width;
      this.itemHeight = height;
      // Full redraw so rows are rebound once the size changes.
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.songs.size();
   }

   @Override
   public VipSongListInfo getItem(int position) {
      return (VipSongListInfo)this.songs.get(position);
   }

   public void setClickListener(OnItemClickListener listener) {
      this.clickListener = listener;
   }

   public void setHighlighted(boolean isHighlighted) {
      this.isHighlighted = isHighlighted;
      // Payload 0 sends every row down the title-only path in onBindViewHolder.
      this.notifyItemRangeChanged(0, this.getItemCount(), 0);
   }

   public void setActive(boolean active) {
   }

   /**
    * Entry point used by PlayerStateAdapterListener; it forwards to the row refresh.
    */
   public static void onPlayerStateChanged(VipSongListAdapter adapter, PlayerState state) {
      adapter.addOrUpdatePlayingState(state);
   }

   @Override
   public void clearFragment() {
      // Undoes the registration made in the constructor; the fragment calls it from onDestroyView.
      PlayerStateManager.getInstance().removePlayerStateListener(this.playerStateListener);
   }

   public class SongViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
      private ImageView cover;
      private TextView title;
      private View contentLayout;
      private BannerRecyclerView bannerView;
      private ImageView playButton;
      private ImageView actionButton;
      private ImageView menuButton;
      private KwRequestOptions options;

      public SongViewHolder(View itemView, KwRequestOptions options, OnItemClickListener listener) {
         super(itemView);
         this.contentLayout = (ViewGroup)itemView.findViewById(2131231297);
         this.cover = (ImageView)itemView.findViewById(2131231216);
         this.title = (TextView)itemView.findViewById(2131231950);
         this.playButton = (ImageView)itemView.findViewById(2131231237);
         this.actionButton = (ImageView)itemView.findViewById(2131231238);
         this.bannerView = (BannerRecyclerView)itemView.findViewById(2131232114);
         this.menuButton = (ImageView)itemView.findViewById(2131231252);
         this.options = options;
         // Only the play button is wired here, to the listener captured when the holder was made.
         this.playButton.setOnClickListener((item) -> {
            this.onItemClicked(listener, item);
         });
      }

      private void onItemClicked(OnItemClickListener listener, View item) {
         // The position is read at click time. It is -1 while the row is being removed or rebound,
         // and such clicks are ignored.
         int position = this.getBindingAdapterPosition();
         if (position != -1) {
            listener.onItemClick(position);
         }

      }

      public void bind(VipSongListInfo item, Context context, boolean resume) {
         // An ad row shows the banner built from its ad items and hides title and content; a song
         // row does the reverse.
         if (item instanceof VipAdQukuItem) {
            VipAdQukuItem adItem = (VipAdQukuItem)item;
            AdManager.getInstance().showFocusPicBanner(this.bannerView, context, AdType.VIP_BANNER, adItem.getAdItems());
            this.bannerView.setVisibility(View.VISIBLE);
            this.title.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.GONE);
         } else {
            this.bannerView.setVisibility(View.GONE);
            this.title.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.VISIBLE);
            ImageView cover = this.cover;
            this.title.setText(item.getName());
            AccessibilityUtil.setContentDescription(this.itemView, item.getName());
            AccessibilityUtil.setFocusable(this.title);
            AccessibilityUtil.logAccessibility("VipSongListAdapter", item.getName());
            String coverUrl = item.getCover();
            GlideCacheUtil.getFragmentManager(VipSongListAdapter.this.fragment).load(coverUrl).apply(this.options).into(cover);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), this.title);
            // Remember the playing list so its row is refreshed when playback changes
            if (PlayerStateManager.getInstance().isPlayingRadio(item.getId())) {
               VipSongListAdapter.this.mCurrentPlayId = item.getId();
               this.playButton.setImageResource(2131165678);
            } else {
               // Any list that is not playing gets the other icon, including a recycled view that
               // last showed a playing list.
               this.playButton.setImageResource(2131165679);
            }
         }

         // This runs last for ad and song rows alike, so the highlight flag decides the final
         // title colour over the one set above.
         this.updateTitleColor(resume);
      }

      private void updateTitleColor(boolean resume) {
         // Colours are looked up in SkinManager on every call, so a rebind picks up the current
         // skin.
         if (resume) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), this.title);
         } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), this.title);
         }

      }
   }

   /**
    * Receives the adapter position of a play-button click.
    */
   public interface OnItemClickListener {
      void onItemClick(int i);
   }
}
