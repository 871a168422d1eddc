/*
 * Fills one row of a media list from any of seven bean types, from albums and radios to vinyl
 * albums and single tracks. bind first wires the click listener, then picks a private binder by
 * runtime type. Every binder sets the title with a colour that depends on selection and loads a
 * cover into iconView through Glide, and most then derive a playing flag from player state and
 * pass it to updatePlayIcon. rvVariant decides which icon, play or likely, gets both the listener
 * and the icon updates. setUseAltOptions must be called before bind to change how a song list's
 * cover is drawn.
 */
package homeradio;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.adapter2.BaseRecyclerAdapter;
import app.playcontrol.IxroVikPlayHelper;
import app.log.LogManager;
import app.skin.SkinManager;
import app.image.GlideCacheUtil;
import app.player5.ServiceHub;
import ui.span.ResourceImageSpan;

public class MediaItemHolder<T> extends BaseRecyclerAdapter.ItemViewHolder {
    private final View contentLayout;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final ImageView playIcon;
    private final ImageView likelyIcon;
    private final ImageView editIcon;
    private final View nonAlbumTip;
    private final KwRequestOptions requestOptions;
    /**
     * Selects the action icon: 1 uses playIcon, 2 uses likelyIcon, and any other value leaves both
     * without a listener or icon updates.
     */
    private int rvVariant = 0;
    private boolean showRvTitle = true;
    /**
     * Read only by bindSongList, where true switches the cover to the circle-cropped options from
     * getRequestOption.
     */
    private boolean isSelectStyle2 = false;
    /**
     * Created on first use and reused for later binds of this holder.
     */
    private KwRequestOptions circleRequestOptions = null;

    /**
     * setTitle skips the text when titleView is absent, but playIcon and likelyIcon are used
     * without null checks, so the layout must contain whichever icon rvVariant selects.
     */
    public MediaItemHolder(View view, KwRequestOptions requestOptions, int rvVariant, boolean showRvTitle) {
        super(view);
        this.contentLayout = view.findViewById(R.id.layout_content);
        this.iconView = (ImageView) view.findViewById(R.id.iconIv);
        this.nonAlbumTip = view.findViewById(R.id.non_album_tip);
        this.titleView = (TextView) view.findViewById(R.id.titleTv);
        this.playIcon = (ImageView) view.findViewById(R.id.playIv);
        this.likelyIcon = (ImageView) view.findViewById(R.id.likelyIv);
        this.subTitleView = (TextView) view.findViewById(R.id.subTitleTv);
        this.editIcon = (ImageView) view.findViewById(R.id.editIv);
        this.requestOptions = requestOptions;
        this.rvVariant = rvVariant;
        this.showRvTitle = showRvTitle;
    }

    private void bindAlbum(AlbumInfo albumInfo, boolean selected) {
        setTitle(albumInfo.getName(), selected);
        // A non-empty cover2 takes precedence over the plain image URL: with imageUrl "a.jpg" and
        // cover2 "", "a.jpg" is loaded; with cover2 "b.jpg", "b.jpg" is loaded.
        String imageUrl = albumInfo.getImageUrl();
        String coverUrl = albumInfo.getCover2();
        if (!TextUtils.isEmpty(coverUrl)) {
            imageUrl = coverUrl;
        }
        GlideCacheUtil.getContextManager(KwApp.getInstance()).load(imageUrl).apply(this.requestOptions).into(this.iconView);
        // Play mode 4: compare against the book currently playing
        if (PlayerStateManager.getInstance().getCurrentState().getPlayMode() == 4) {
            BookBean currentBook = IxroVikPlayHelper.getInstance().getCurrentBook();
            if (currentBook != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("getPlayStatus:");
                sb.append(IxroVikPlayHelper.getInstance().getPlayStatus());
                sb.append("nowPlayBook：");
                sb.append(currentBook.mBookId);
                sb.append("item:");
                sb.append(albumInfo.getId());
                sb.append(albumInfo.getName());
                LogManager.error("kuwolog", sb.toString());
            }
            // The row counts as playing only when a book is current, its id equals the album id
            // and the status is PLAYING; the early return keeps the isPlayingRadio check below
            // from overwriting this result.
            updatePlayIcon(selected, (currentBook == null || currentBook.mBookId != albumInfo.getId() || IxroVikPlayHelper.getInstance().getPlayStatus() != PlayProxy.Status.PLAYING) ? false : true);
            return;
        }
        updatePlayIcon(selected, PlayerStateManager.getInstance().isPlayingRadio(albumInfo.getId()));
    }

    private void bindModule(GarviLin.HiResModule hiResModule, boolean selected) {
        setTitle(hiResModule.getName(), selected);
        GlideCacheUtil.getContextManager(KwApp.getInstance()).load(hiResModule.getImageUrl()).apply(this.requestOptions).into(this.iconView);
        ViewBatchUtils.setTextCharSequence(hiResModule.getArtist(), this.subTitleView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(selected ? 2131034230 : 2131034581), this.subTitleView);
        // Modules of type "15" never update the play icon, so on a reused holder it keeps whatever
        // image the previous binding set.
        if ("15".equals(hiResModule.getType())) {
            return;
        }
        updatePlayIcon(selected, PlayerStateManager.getInstance().isPlayingRadio(hiResModule.getId()));
    }

    /**
     * Sets only the title, cover, artist subtitle and subtitle colour; the action icon stays as a
     * prior binding left it.
     */
    private void bindMusic(Music music, boolean selected) {
        setTitle(music.name, selected);
        GlideCacheUtil.getContextManager(KwApp.getInstance()).load(music.imageUrl).apply(this.requestOptions).into(this.iconView);
        ViewBatchUtils.setTextCharSequence(music.artist, this.subTitleView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(selected ? 2131034230 : 2131034581), this.subTitleView);
    }

    private void bindRadio(RadioInfo radioInfo, boolean selected) {
        setTitle(radioInfo.getName(), selected);
        String imageUrl = radioInfo.getImageUrl();
        GlideCacheUtil.getContextManager(KwApp.getInstance()).load(imageUrl).apply(this.requestOptions).into(this.iconView);
        // Needs the same radio to be current and the network info status to be PLAYING or
        // BUFFERING; this status comes from the service PlayProxy, not from the PlayProxy imported
        // for books.
        updatePlayIcon(selected, PlayerStateManager.getInstance().isPlayingSameRadio(radioInfo.getId()) && (ServiceHub.getNetworkInfo().getStatus() == cn.zenrevik.service.PlayProxy.Status.PLAYING || ServiceHub.getNetworkInfo().getStatus() == cn.zenrevik.service.PlayProxy.Status.BUFFERING));
    }

    private void bindSongList(SongListInfo songListInfo, boolean selected) {
        setTitle(songListInfo.getName(), selected);
        // Uses the list cover unless StringUtils reports it blank or null text, and falls back to
        // the image URL in that case.
        String coverUrl = StringUtils.isBlankOrNullText(songListInfo.getListCoverUrl()) ? songListInfo.getImageUrl() : songListInfo.getListCoverUrl();
        if (this.isSelectStyle2) {
            GlideCacheUtil.getContextManager(KwApp.getInstance()).load(coverUrl).apply(getRequestOption()).into(this.iconView);
        } else {
            GlideCacheUtil.getContextManager(KwApp.getInstance()).load(coverUrl).apply(this.requestOptions).into(this.iconView);
        }
        updatePlayIcon(selected, PlayerStateManager.getInstance().isPlayingRadio(songListInfo.getId()));
    }

    /**
     * Payable albums show the bare name, while the others get an image prefix in the title; this
     * binder updates no action icon.
     */
    private void bindVinylAlbum(VinylAlbumInfo vinylAlbumInfo, boolean selected) {
        GlideCacheUtil.getContextManager(KwApp.getInstance()).load(vinylAlbumInfo.getCover()).apply(this.requestOptions).into(this.iconView);
        String name = vinylAlbumInfo.getAlbumName();
        CharSequence title = name;
        if (!vinylAlbumInfo.isPayable()) {
            String iconTitle = "[icon] " + name;
            SpannableString spannableString = new SpannableString(iconTitle);
            title = spannableString;
            Drawable drawable = this.itemView.getResources().getDrawable(2131166035);
            // A Drawable's bounds start empty, so without setting them to the intrinsic size the
            // span would draw nothing visible.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The 6-character "[icon]" prefix is drawn as the drawable
            spannableString.setSpan(new ResourceImageSpan(drawable, 2), 0, 6, 17);
        }
        setTitle(title, selected);
    }

    private void bindVipSongList(VipSongListInfo vipSongListInfo, boolean selected) {
        setTitle(vipSongListInfo.getTitle(), selected);
        GlideCacheUtil.getContextManager(KwApp.getInstance()).load(vipSongListInfo.getImageUrl()).apply(this.requestOptions).into(this.iconView);
        updatePlayIcon(selected, PlayerStateManager.getInstance().isPlayingRadio(vipSongListInfo.getId()));
    }

    /**
     * Center-crop plus circle transform, built once per holder and then cached in
     * circleRequestOptions.
     */
    private KwRequestOptions getRequestOption() {
        if (this.circleRequestOptions == null) {
            this.circleRequestOptions = new KwRequestOptions().withDefaults().withCenterCrop().transform(GlideCacheUtil.getCircleTransform());
        }
        return this.circleRequestOptions;
    }

    /**
     * The position goes into the view's tag so that one shared listener can tell, through getTag,
     * which row was clicked.
     */
    private void setActionListener(int position, View.OnClickListener onClickListener) {
        int variant = this.rvVariant;
        if (variant == 1) {
            this.playIcon.setOnClickListener(onClickListener);
            this.playIcon.setTag(Integer.valueOf(position));
        } else if (variant == 2) {
            this.likelyIcon.setOnClickListener(onClickListener);
            this.likelyIcon.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Variant 1 picks between two play resources by playing alone and ignores selected. Variant 2
     * picks one of four likely resources from selected and playing; for example, selected and not
     * playing gives 2131165849. Other variants change nothing.
     */
    private void updatePlayIcon(boolean selected, boolean playing) {
        int likelyIconRes;
        int playIconRes;
        if (this.rvVariant == 1) {
            if (playing) {
                playIconRes = 2131165678;
            } else {
                playIconRes = 2131165679;
            }
            // Shown on every variant-1 update; no code in this class hides it again.
            View view = this.nonAlbumTip;
            if (view != null) {
                // The tip is optional in the layout, so it may be null.
                view.setVisibility(View.VISIBLE);
            }
            this.playIcon.setImageResource(playIconRes);
            return;
        }
        int variant = this.rvVariant;
        if (variant == 2) {
            if (selected) {
                if (playing) {
                    likelyIconRes = 2131165847;
                } else {
                    likelyIconRes = 2131165849;
                }
            } else if (playing) {
                likelyIconRes = 2131165846;
            } else {
                likelyIconRes = 2131165848;
            }
            this.likelyIcon.setImageResource(likelyIconRes);
        }
    }

    private void setTitle(CharSequence title, boolean selected) {
        int colorRes;
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(title);
            // GONE, so hiding the title also frees its space.
            this.titleView.setVisibility(this.showRvTitle ? View.VISIBLE : View.GONE);
        }
        SkinManager skinManager = SkinManager.getInstance();
        // The title colour follows selection; bindModule and bindMusic colour the subtitle the
        // same way with a second pair of colours.
        if (selected) {
            colorRes = 2131034229;
        } else {
            colorRes = 2131034580;
        }
        ViewBatchUtils.setTextColor(skinManager.getColor(colorRes), this.titleView);
    }

    /**
     * The checks run in this order and the first match wins, so if one bean type extends another,
     * the earlier check claims it. A value that matches none only gets the listener and leaves the
     * old views in place.
     */
    public void bind(T t, int position, boolean selected, View.OnClickListener onClickListener) {
        setActionListener(position, onClickListener);
        if (t instanceof VipSongListInfo) {
            bindVipSongList((VipSongListInfo) t, selected);
        } else if (t instanceof VinylAlbumInfo) {
            bindVinylAlbum((VinylAlbumInfo) t, selected);
        } else if (t instanceof SongListInfo) {
            bindSongList((SongListInfo) t, selected);
        } else if (t instanceof RadioInfo) {
            bindRadio((RadioInfo) t, selected);
        } else if (t instanceof AlbumInfo) {
            bindAlbum((AlbumInfo) t, selected);
        } else if (t instanceof GarviLin.HiResModule) {
            bindModule((GarviLin.HiResModule) t, selected);
        } else if (t instanceof Music) {
            bindMusic((Music) t, selected);
        }
    }

    /**
     * May return null when the layout has no titleTv.
     */
    public TextView getTitleView() {
        return this.titleView;
    }

    /**
     * Takes effect at the next bind of a song list; covers already loaded keep their options.
     */
    public void setUseAltOptions(boolean useAlt) {
        this.isSelectStyle2 = useAlt;
    }
}
