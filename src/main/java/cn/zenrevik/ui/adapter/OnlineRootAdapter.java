/*
 * Supplies the rows of a RecyclerView from a LinkedList of BaseQukuItem entries. A view type is
 * picked per position from the two tab flags and the screen orientation. onCreateViewHolder
 * inflates the matching layout into one of four holder classes, and onBindViewHolder fills it with
 * the item's name, square cover, skin background and play or pause icon. In a vinyl tab without
 * the yousheng flag, adapter position 0 is a header row, so getItem and getItemCount shift by one.
 * Play taps and header description taps go to listeners set through the two setters, and setUpdate
 * and notifyBaseQukuFirst refresh rows after playback or data changes.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.YSRecommendInfo;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.AutoSplitTextView;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.GlideRoundCorners;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.RootItemView;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import app.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.service.PlayProxy;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the item list, the cover side length and the shared Glide options. The tab flags are fixed
 * at construction and decide both the header offset and the view types.
 */
public class OnlineRootAdapter extends BaseKuwoAdapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * must agree, or a type falls through to the default normal row.
     */
    private final int NORMAL = 0;
    private final int VINYL_HEADER_VERTICAL = 1;
    private final int VINYL_HEADER_HORIZONTAL = 2;
    private final int VINYL_VERTICAL_ITEM = 3;
    private final int VINYL_HORIZONTAL_ITEM = 4;
    private final int YOUSHENG_VERTICAL_ITEM = 5;
    private final int YOUSHENG_HORIZONTAL_ITEM = 6;

    /**
     * Raw list of BaseQukuItem entries in display order. Several mutators lock on it, and
     * getItemList hands out this same instance.
     */
    private LinkedList baseQukuItems;
    private Context context;
    /**
     * Side length in pixels applied to every cover layout, so each cover is drawn as a square of
     * this size.
     */
    private int with;
    /**
     * Cover image options: the same selector drawable for both placeholder calls, plus a rounded
     * transform using the cut-out corner radius.
     */
    private KwRequestOptions options;
    /**
     * Options for the recommended-songlist badge, using GlideRoundCorners with only the first of
     * its four corner flags set.
     */
    private KwRequestOptions recomLablelOptions;
    private boolean isVinylTab;
    private boolean isYoushengTab;
    private View parent = null;
    OnPlayClickListener onPlayClickListener;
    OnVinylDesClickListener onVinylDesClickListener;

    /**
     * The field keeps App.getInstance(), but the resources read below come from the context
     * parameter, which shadows the field inside this constructor.
     */
    public OnlineRootAdapter(Context context, boolean isVinylTab,
            boolean isYoushengTab) {
        super();
        baseQukuItems = new LinkedList();
        this.context = App.getInstance();
        this.isVinylTab = isVinylTab;
        this.isYoushengTab = isYoushengTab;
        // The screen size is used only when both dimensions are known; otherwise the fixed
        // rootview item width dimension is the fallback.
        if (DeviceUtils.HEIGHT > 0 && DeviceUtils.WIDTH > 0) {
            // Portrait splits the width less 120 px by SettingsDefualtValueUtls.e() with integer
            // division: width 1080 and divisor 3 give (1080 - 120) / 3 = 320; divisor 7 gives 960
            // / 7 = 137.
            if (DeviceUtils.isVertical()) {
                // 竖屏时按每行个数均分宽度
                with = (DeviceUtils.WIDTH - 120)
                        / SettingsDefualtValueUtls.e();
                LogMgr.e("sunbaoleiScreen", "分屏" + with + ",DeviceUtils.HEIGHT ="
                        + DeviceUtils.HEIGHT + " verticalNumber:"
                        + SettingsDefualtValueUtls.e());
            } else {
                // Landscape takes a fixed dimension, and vinyl tabs use their own item size.
                with = this.isVinylTab ? context.getResources().getDimensionPixelOffset(R.dimen.kw_vinyl_rootview_item_size)
                    : context.getResources().getDimensionPixelOffset(R.dimen.kw_skin_rootview_item_width);
            }
        } else {
            with = context
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.kw_skin_rootview_item_width);
        }
        // One radius is shared by both option sets, so cover corners and badge corners match.
        int radius = context.getResources().getDimensionPixelOffset(
                R.dimen.kw_common_cut_out_corner_size);

        options = GlideUtils
                .a()
                .b(R.drawable.kwbtn_noimg_square_selector)
                .c(R.drawable.kwbtn_noimg_square_selector)
                .a(new GlideRoundTransform(context, radius));
        recomLablelOptions = GlideUtils
                .a()
                .b(R.drawable.svg_recom_songlist)
                .c(R.drawable.svg_recom_songlist)
                .a(new GlideRoundCorners(radius, true, false, false, false));
    }

    /**
     * Inserts at the front under the list lock but does not notify; the caller must refresh the
     * view, or the new row appears only on a later redraw.
     */
    public void addBaseQukuFirst(BaseQukuItem baseQukuItem) {
        synchronized (baseQukuItems) {
            baseQukuItems.addFirst(baseQukuItem);
        }
    }

    /**
     * Appends under the lock, then redraws every row. The notify runs outside the lock.
     */
    public void addBaseQukuItems(List qukuItems) {
        synchronized (baseQukuItems) {
            baseQukuItems.addAll(qukuItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseQukuItem getItem(int position) {
        BaseQukuItem baseQukuItem;
        if (isVinylTab && !isYoushengTab) {
            if (position < 1)
                return null;
            baseQukuItem = (BaseQukuItem) baseQukuItems.get(position - 1);
        } else {
            baseQukuItem = (BaseQukuItem) baseQukuItems.get(position);
        }
        return baseQukuItem;
    }

    @Override
    public int getItemCount() {
        return (isVinylTab && !isYoushengTab) ? baseQukuItems.size() + 1
                : baseQukuItems.size();
    }

    /**
     * Returns the backing list itself, so changes made through it skip both the lock and the
     * notify calls.
     */
    public List getItemList() {
        return baseQukuItems;
    }

    @Override
    public int getItemViewType(int position) {
        if (isVinylTab && position == 0) {
            return DeviceUtils.isVertical() ? VINYL_HEADER_VERTICAL
                    : VINYL_HEADER_HORIZONTAL;
        }
        if (isVinylTab) {
            return DeviceUtils.isVertical() ? VINYL_VERTICAL_ITEM
                    : VINYL_HORIZONTAL_ITEM;
        }
        if (isYoushengTab) {
            return DeviceUtils.isVertical() ? YOUSHENG_VERTICAL_ITEM
                    : YOUSHENG_HORIZONTAL_ITEM;
        }
        return NORMAL;
    }

    /**
     * Swaps the first entry and redraws row 0 only. The list must not be empty, because
     * LinkedList.removeFirst throws NoSuchElementException on an empty list.
     */
    public void notifyBaseQukuFirst(BaseQukuItem baseQukuItem) {
        synchronized (baseQukuItems) {
            baseQukuItems.removeFirst();
            baseQukuItems.addFirst(baseQukuItem);
        }
        notifyItemChanged(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int positon) {
        BaseKuwoViewHolder holder = (BaseKuwoViewHolder) rawHolder;
        onBindViewHolder(holder, positon);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof HorizontalVinylHolder) {
            final HorizontalVinylHolder vinylHolder = (HorizontalVinylHolder) holder;
            // The position is stored as a string tag, which the shared onClickListener parses
            // back.
            vinylHolder.vinylDescrible.setTag("" + position);
            vinylHolder.vinylDescrible.setOnClickListener(onClickListener);
            // Both animations are loaded fresh on each bind, so every rebind of the header replays
            // them from the start.
            final Animation animationNeedle = AnimationUtils
                    .loadAnimation(context,
                            R.anim.anim_discover_vinyl_vinyl_needle);
            animationNeedle.setInterpolator(new LinearInterpolator());
            // fillAfter keeps the needle in its end pose once its animation stops.
            animationNeedle.setFillAfter(true);
            final Animation animationDisc = AnimationUtils.loadAnimation(
                    context, R.anim.anim_discover_vinyl_vinyl_round);
            animationDisc.setInterpolator(new LinearInterpolator());

            // The disc starts spinning only when the needle animation ends, so the two run in
            // sequence rather than together.
            animationNeedle
                    .setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            vinylHolder.vinylDisc.startAnimation(animationDisc);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
            vinylHolder.vinylNeedle.startAnimation(animationNeedle);
        } else if (holder instanceof VerticalVinylHolder) {
            final VerticalVinylHolder vinylHolder = (VerticalVinylHolder) holder;
            vinylHolder.vinylDescrible.setTag("" + position);
            vinylHolder.vinylDescrible.setOnClickListener(onClickListener);
        } else if (holder instanceof VinylItemHolder) {
            // The cast requires every entry shown in these tabs to be a BaseQukuItemList; getItem
            // has already applied the header offset.
            BaseQukuItemList item = (BaseQukuItemList) getItem(position);
            VinylItemHolder vinylItemHolder = (VinylItemHolder) holder;
            SkinPack pack = SkinManager.getInstance().getCurrentSkinPack();
            // With no skin pack, or when pack.f() returns 1, the built-in inner-layer drawable is
            // used. Otherwise the same resource id is fetched through SkinManager.
            if (pack == null || pack.f() == 1) {
                vinylItemHolder.layoutCover
                        .setBackgroundResource(R.drawable.kwvinyl_vinyl_inner_layer);
            } else {
                // Any exception, including a failed cast to BitmapDrawable, is printed and
                // skipped, leaving whatever background the view already had.
                try {
                    BitmapDrawable drawable = (BitmapDrawable) SkinManager.getInstance()
                            .getDrawable(R.drawable.kwvinyl_vinyl_inner_layer);
                    vinylItemHolder.layoutCover.setBackground(drawable);
                } catch(Exception e) {
                    e.printStackTrace();
                }

            }
            // Extra padding is added only when a skin pack is present and pack.f() is not 1, the
            // same case that took the SkinManager drawable.
            if (pack != null && pack.f() != 1) {
                int padding = context.getResources()
                        .getDimensionPixelOffset(R.dimen.kw_dp_08);
                vinylItemHolder.layoutCover.setPadding(padding, padding, padding, padding);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vinylItemHolder.layoutCover
                    .getLayoutParams();
            // Width and height both take `with`, so with 320 the cover becomes a 320 x 320 px
            // square.
            layoutParams.width = layoutParams.height = with;
            vinylItemHolder.layoutCover.setLayoutParams(layoutParams);
            vinylItemHolder.textName.setText(item.getName());
            vinylItemHolder.textName.setTextColor(SkinManager.getInstance().getColor(
                    R.attr.skin_01));
            // Recommendation items of type YSRecommendInfo hide the artist line. The other branch
            // shows it again, so a recycled view does not keep GONE from an earlier bind.
            if (item instanceof YSRecommendInfo) {
                vinylItemHolder.artistName.setVisibility(View.GONE);
            } else {
                vinylItemHolder.artistName.setVisibility(View.VISIBLE);
                vinylItemHolder.artistName.setText(item.getArtist());
                vinylItemHolder.artistName.setTextColor(SkinManager.getInstance().getColor(
                        R.attr.skin_06));
            }

            // Not every item layout has a tv_play view, so the play handler is attached only when
            // one was found.
            if (vinylItemHolder.ivPlay != null) {
                vinylItemHolder.ivPlay.setTag(position);
                vinylItemHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An unreadable tag leaves position at -1, and the tap is then ignored.
                        int position = -1;
                        try {
                            position = Integer.parseInt("" + v.getTag());
                        } catch (Exception e) {
                        }
                        if (position >= 0) {
                            boolean isPlaying = false;
                            // Playing state is worked out at tap time, not at bind time. For a
                            // radio-type current list the item id is compared with
                            // currentMusicList.e(); otherwise PlayMusicHelper.isPlayCurrent
                            // decides. With no current list, the listener still runs with
                            // isPlaying false.
                            MusicList currentMusicList = ModMgr.e().d();
                            long playId = item.getId();
                            if (currentMusicList != null) {
                                if (currentMusicList.b() == ListType.LIST_RADIO) {
                                    if (playId == currentMusicList.e()) {
                                        isPlaying = true;
                                    } else {
                                        isPlaying = false;
                                    }
                                } else {
                                    isPlaying = PlayMusicHelper.isPlayCurrent(playId);
                                }
                                if (onPlayClickListener != null) {
                                    // The reported position is the adapter position, so behind a
                                    // vinyl header it is one past the list index; getItem resolves
                                    // it.
                                    onPlayClickListener.onPlayClick(OnlineRootAdapter.this, position, isPlaying);
                                }
                            } else {
                                if (onPlayClickListener != null) {
                                    onPlayClickListener.onPlayClick(OnlineRootAdapter.this, position, isPlaying);
                                }
                            }

                        }
                    }
                });
            }
            Log.e("kwtest", "image url = " + item.getImageUrl());
            GlideUtils.a(context)
                    .a(item.getImageUrl()).a(options)
                    .a(vinylItemHolder.imageCover);
        } else {
            // Normal rows receive the same skin background, padding and square sizing as the vinyl
            // items above.
            BaseQukuViewHolder baseQukuViewHolder = (BaseQukuViewHolder) holder;
            BaseQukuItem item = getItem(position);
            SkinPack pack = SkinManager.getInstance().getCurrentSkinPack();
            if (pack == null || pack.f() == 1) {
                baseQukuViewHolder.layoutCover
                        .setBackgroundResource(R.drawable.kwvinyl_vinyl_inner_layer);
            } else {
                try {
                    BitmapDrawable drawable = (BitmapDrawable) SkinManager.getInstance()
                            .getDrawable(R.drawable.kwvinyl_vinyl_inner_layer);
                    baseQukuViewHolder.layoutCover.setBackground(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pack != null && pack.f() != 1) {
                int padding = context.getResources()
                        .getDimensionPixelOffset(R.dimen.kw_dp_08);
                baseQukuViewHolder.layoutCover.setPadding(padding, padding, padding, padding);
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) baseQukuViewHolder.layoutCover
                    .getLayoutParams();
            layoutParams.width = layoutParams.height = with;
            baseQukuViewHolder.layoutCover.setLayoutParams(layoutParams);

            boolean isPlaying = false;
            boolean isRadio = item instanceof RadioInfo;//电台
            ImageView ivCover = baseQukuViewHolder.imageCover;

            // Radio items swap in the separate radio play icon. Both visibilities are set on every
            // bind, so a recycled row never shows both icons.
            if (isRadio) {
                baseQukuViewHolder.ivPlay.setVisibility(View.GONE);
                baseQukuViewHolder.ivPlayRadio.setVisibility(View.VISIBLE);
            } else {
                baseQukuViewHolder.ivPlay.setVisibility(View.VISIBLE);
                baseQukuViewHolder.ivPlayRadio.setVisibility(View.GONE);
            }

            // Same current-item test as the tap handlers: id equality for a radio-type current
            // list, otherwise PlayMusicHelper.isPlayCurrent.
            MusicList currentMusicList = ModMgr.e().d();
            long playId = item.getId();
            if (currentMusicList != null) {
                if (currentMusicList.b() == ListType.LIST_RADIO) {
                    if (playId == currentMusicList.e()) {
                        isPlaying = true;
                    } else {
                        isPlaying = false;
                    }
                } else {
                    isPlaying = PlayMusicHelper.isPlayCurrent(playId);
                }
            }
            // The pause icon shows only when the item is current and the status is PLAYING or
            // BUFFERING. A current item that is paused or stopped, and any other item, gets the
            // play icon.
            if (isPlaying) {
                // 当前正在播放
                PlayProxy.Status status = ModMgr.e().getStatus();
                if (status == PlayProxy.Status.PLAYING
                        || status == PlayProxy.Status.BUFFERING) {// 正在播放或缓冲中
                    if (isRadio) {
                        baseQukuViewHolder.ivPlayRadio
                                .setImageResource(R.drawable.svg_defined_list_pause);
                    } else {
                        baseQukuViewHolder.ivPlay
                                .setImageResource(R.drawable.kw_skin_select_btn_pauseall_selector);
                    }
                } else {
                    if (isRadio) {
                        baseQukuViewHolder.ivPlayRadio
                                .setImageResource(R.drawable.svg_defined_list_play);
                    } else {
                        baseQukuViewHolder.ivPlay
                                .setImageResource(R.drawable.svg_defined_songlist_play);
                    }

                }
            } else {
                if (isRadio) {
                    baseQukuViewHolder.ivPlayRadio
                            .setImageResource(R.drawable.svg_defined_list_play);
                } else {
                    baseQukuViewHolder.ivPlay
                            .setImageResource(R.drawable.svg_defined_songlist_play);
                }
            }
            // The click handler goes on ivPlay alone; this method sets no listener on ivPlayRadio.
            baseQukuViewHolder.ivPlay.setTag(position);
            baseQukuViewHolder.ivPlay
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int position = -1;
                            try {
                                position = Integer.parseInt("" + v.getTag());
                            } catch (Exception e) {
                            }
                            if (position >= 0) {
                                boolean isPlaying = false;
                                MusicList currentMusicList = ModMgr.e().d();
                                long playId = item.getId();
                                // Unlike the vinyl handler, this one also needs a non-empty
                                // current list before it checks the playing state; an empty list
                                // reports isPlaying false.
                                if (currentMusicList != null && currentMusicList.size() > 0) {
                                    if (currentMusicList.b() == ListType.LIST_RADIO) {
                                        if (playId == currentMusicList.e()) {
                                            isPlaying = true;
                                        } else {
                                            isPlaying = false;
                                        }
                                    } else {
                                        isPlaying = PlayMusicHelper.isPlayCurrent(playId);
                                    }
                                    if (onPlayClickListener != null) {
                                        onPlayClickListener.onPlayClick(OnlineRootAdapter.this, position, isPlaying);
                                    }
                                } else {
                                    if (onPlayClickListener != null) {
                                        onPlayClickListener.onPlayClick(OnlineRootAdapter.this, position, isPlaying);
                                    }
                                }
                            }
                        }
                    });
            baseQukuViewHolder.textName.setText(item.getName());
            // The recommended-songlist badge is shown only when item.getQukuItemType() equals "recom_songlist".
            // Otherwise the badge view is passed to Utils.b, so a recycled row does not keep it.
            if ("recom_songlist".equals(item.getQukuItemType())) {
                GlideUtils.a(context).a(R.drawable.svg_recom_songlist)
                        .a(recomLablelOptions)
                        .a(baseQukuViewHolder.ivRecomSongListLable);
                Utils.a(baseQukuViewHolder.ivRecomSongListLable);
            } else {
                Utils.b(baseQukuViewHolder.ivRecomSongListLable);
            }
            // The cover loads through the shared rounded options, and the selector placeholder
            // shows until the URL resolves.
            String url = item.getImageUrl();
            GlideUtils.a(context).a(url).a(options).a(
                    ivCover);

        }
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
        case NORMAL:
            return new BaseQukuViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_rootview_layout, parent, false));
        case VINYL_HEADER_VERTICAL:
            return new VerticalVinylHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_vinyl_header_vertical_layout, parent, false));
        case VINYL_HEADER_HORIZONTAL:
            return new HorizontalVinylHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_vinyl_header_horizontal_layout,
                            parent, false));
        case VINYL_VERTICAL_ITEM:
            return new VinylItemHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_vinyl_vertical_layout, parent, false));
        case VINYL_HORIZONTAL_ITEM:
            return new VinylItemHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_vinyl_horizontal_layout, parent, false));
        case YOUSHENG_HORIZONTAL_ITEM:
            return new VinylItemHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_yousheng_horizontal_layout, parent, false));
        case YOUSHENG_VERTICAL_ITEM:
            return new VinylItemHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_yousheng_vertical_layout, parent, false));
        // Any unknown type falls back to the normal row layout.
        default:
            return new BaseQukuViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_rootview_layout, parent, false));
        }
    }

    /**
     * Inserts at a list index, which is not an adapter position, so the vinyl header offset does
     * not apply. LinkedList.addAll throws IndexOutOfBoundsException when position is greater than
     * the size.
     */
    public void setBaseQukuItems(int position, List baseQukuItems) {
        this.baseQukuItems.addAll(position, baseQukuItems);
        notifyDataSetChanged();
    }

    /**
     * Appends, like addBaseQukuItems, but without taking the list lock.
     */
    public void setBaseQukuItems(List baseQukuItems) {
        this.baseQukuItems.addAll(baseQukuItems);
        notifyDataSetChanged();
    }

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }

    public void setOnVinylDesClickListener(
            OnVinylDesClickListener onVinylDesClickListener) {
        this.onVinylDesClickListener = onVinylDesClickListener;
    }

    /**
     * With true, only the row at the d field of ModMgr.e().e() is redrawn, and nothing happens
     * when that returns null. With false, every row is rebound.
     */
    public void setUpdate(boolean isUpdatePlaying) {
        if (isUpdatePlaying) {
            Music music = ModMgr.e().e();
            if (music != null) {
                notifyItemChanged(music.d);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Shared by the two header holders. Only the description view reaches the vinyl listener,
     * which receives the adapter and no position.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The parse is unguarded, so any view given this listener must carry a numeric tag
            // first, as the header binds do.
            int position = Integer.parseInt("" + v.getTag());
            if (position < 0)
                return;
            if (v.getId() == R.id.vinyl_describle) {
                if (onVinylDesClickListener != null) {
                    onVinylDesClickListener.onVinylDesClick(OnlineRootAdapter.this);
                }
            }
        }
    };

    /**
     * Holder for normal rows. Views are looked up once here, and onBindViewHolder reuses the
     * references on every rebind.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        ImageView imageCover;
        TextView textName;
        View layoutCover;
        ImageView ivPlay;
        ImageView ivPlayRadio;
        ImageView ivRecomSongListLable;
        private RootItemView background_relative;

        public BaseQukuViewHolder(View rootView) {
            super(rootView);
            // layoutCover must be a ViewGroup inside a LinearLayout, because the bind code casts
            // its layout params to LinearLayout.LayoutParams.
            layoutCover = (ViewGroup) rootView
                    .findViewById(R.id.album_image_layout);
            background_relative = (RootItemView) rootView.findViewById(R.id.background_relative);
            imageCover = (ImageView) rootView.findViewById(R.id.image_cover);
            textName = (TextView) rootView.findViewById(R.id.text_name);
            ivPlay = rootView.findViewById(R.id.tv_play);
            ivPlayRadio = rootView.findViewById(R.id.tv_play_radio);
            ivRecomSongListLable = rootView
                    .findViewById(R.id.iv_recom_song_list);
        }
    }

    /**
     * Holder for vinyl and yousheng rows. ivPlay can be null when the layout lacks tv_play, and
     * the bind code checks for that.
     */
    public static class VinylItemHolder extends BaseKuwoViewHolder {
        ImageView imageCover;
        AutoSplitTextView textName;
        View layoutCover;
        ImageView ivPlay;
        AutoSplitTextView artistName;

        public VinylItemHolder(View rootView) {
            super(rootView);
            imageCover = (ImageView) rootView.findViewById(R.id.image_cover);
            textName = (AutoSplitTextView) rootView.findViewById(R.id.text_name);
            artistName = (AutoSplitTextView) rootView.findViewById(R.id.text_artistName);
            layoutCover = (ViewGroup) rootView.findViewById(R.id.album_image_layout);
            ivPlay = rootView.findViewById(R.id.tv_play);
        }
    }

    /**
     * Landscape vinyl header, holding the needle and disc whose chained animations start on bind.
     */
    public static class HorizontalVinylHolder extends BaseKuwoViewHolder {
        TextView vinylDescrible;
        ImageView vinylNeedle;
        ImageView vinylDisc;

        public HorizontalVinylHolder(View rootView) {
            super(rootView);
            vinylDescrible = (TextView) rootView
                    .findViewById(R.id.vinyl_describle);
            vinylDisc = (ImageView) rootView.findViewById(R.id.vinyl_disc);
            vinylNeedle = (ImageView) rootView.findViewById(R.id.vinyl_needle);
        }
    }

    /**
     * Portrait vinyl header, with no animated parts, so only the description tap is wired.
     */
    public static class VerticalVinylHolder extends BaseKuwoViewHolder {
        TextView vinylDescrible;

        public VerticalVinylHolder(View rootView) {
            super(rootView);
            vinylDescrible = (TextView) rootView
                    .findViewById(R.id.vinyl_describle);
        }
    }

    /**
     * Called when a header's description is tapped.
     */
    public interface OnVinylDesClickListener {
        void onVinylDesClick(OnlineRootAdapter rootAdapter);
    }



    /**
     * Receives the adapter position of the tapped play button and whether that item was judged
     * current at the moment of the tap.
     */
    public interface OnPlayClickListener {
        void onPlayClick(OnlineRootAdapter rootAdapter, int position, boolean isPlaying);
    }

}
