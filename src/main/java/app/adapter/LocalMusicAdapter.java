/*
 * Builds the entries of a local-music menu. Each entry is either a function entry chosen by an
 * integer type or an entry wrapping a MusicList. onBindViewHolder maps the type, and for lists the
 * list's own type, to a title, a subtitle and a skin drawable, then loads that drawable into the
 * cover image through Glide with shared request options. An adapter hook may supply the holder at
 * creation and is called on every bind. setItemSize, setItems and setActive change shared state
 * and redraw all rows, but the item size is read only when holders are created.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.playback3.SettingsPreferences;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import app.userinfo.UserInfoHelper;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicAdapter extends BaseRecyclerAdapter {
    /**
     * Held by reference: setItems stores the caller's list without copying, so later changes to it
     * show on the next bind, and it must not be null because getItemCount calls size() on it.
     */
    private List<LocalMusicItem> items = new ArrayList<>();
    private KwRequestOptions requestOptions = null;
    /**
     * Picks the shared text colour for title and subtitle: deep_select when true, h_gray
     * otherwise.
     */
    private boolean active;
    private int imageSize;

    /**
     * Set through setItemSize; while either is 0, new holders keep the layout's own size.
     */
    private int itemWidth;
    private int itemHeight;

    private boolean grid;

    public LocalMusicAdapter(Fragment fragment, Context context, boolean grid) {
        super(fragment);
        this.grid = grid;

        // Pixel size read from a dimension that depends on the grid flag.
        this.imageSize = context.getResources().getDimensionPixelOffset(grid ? R.dimen.local_music_category_cover_size : R.dimen.music_cover_border_radius);

        // Options shared by every cover load; RGB_565 decoding uses two bytes per pixel instead of
        // the four of ARGB_8888.
        this.requestOptions = GlideCacheUtil.getDefaultOptions()
                .decodeFormat(KwRequestOptions.DecodeFormat.PREFER_RGB_565)
                .compressFormat(KwRequestOptions.CompressFormat.PNG);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        LocalMusicViewHolder vh = (LocalMusicViewHolder) holder;

        // The hook's return value is not checked, so the default binding below always runs after
        // it.
        UiBridge.impl.adapterHook().bindViewHolder(LocalMusicAdapter.this, vh, position);

        LocalMusicItem item = getItem(position);
        // Starting values for a function entry: most cases replace the subtitle with an empty
        // string, while types 11 and 24 keep this one unless their setting is on; the favourite
        // icon survives only where a case sets no icon.
        String second = "已关闭";
        int drawableId = R.drawable.local_music_favorite_icon;
        String title;

        // Every type except LOCAL_MUSIC_LIST takes its title from the item, and only type 5 may
        // replace it.
        if (item.getType() != LocalMusicItem.LOCAL_MUSIC_LIST) {
            title = item.getTitle();
            switch (item.getType()) {
                case 2:
                    drawableId = R.drawable.local_music_scan_icon;
                    second = "";
                    break;
                case 3:
                    drawableId = R.drawable.local_music_heartbeat_icon;
                    second = "";
                    break;
                case 4:
                    drawableId = R.drawable.local_music_file_library_icon;
                    second = "";
                    break;
                case 5:
                    drawableId = R.drawable.local_music_bean_icon;
                    // With a local session the entry shows the user's nickname, falling back to
                    // the user name when the nickname is empty; without a session the item's own
                    // title stays.
                    if (UserInfoHelper.hasLocalSession()) {
                        UserInfo userInfo = UserInfoHelper.getUserInfo();
                        String nickName = userInfo.getNickName();
                        title = TextUtils.isEmpty(nickName) ? userInfo.getUserName() : nickName;
                    }
                    second = "";
                    break;
                case 6:
                    drawableId = R.drawable.desk_lrc_icon_normal;
                    second = "";
                    break;
                case 8:
                    drawableId = R.drawable.local_music_downloading_icon;
                    second = "";
                    break;
                case 9:
                    drawableId = R.drawable.local_music_storage_setting_icon;
                    second = "";
                    break;
                case 10:
                    drawableId = R.drawable.local_music_utils_icon;
                    second = "";
                    break;
                case 11:
                    drawableId = R.drawable.local_music_sleep_icon;
                    // When the option is off the default subtitle stays; only when it is on does
                    // it read "已打开".
                    if (!SettingsPreferences.isOptionOpened()) {
                        break;
                    }
                    second = "已打开";
                    break;
                case 12:
                    drawableId = R.drawable.local_music_feedback_icon;
                    second = "";
                    break;
                case 13:
                    drawableId = R.drawable.local_music_book_catalog_icon;
                    second = "";
                    break;
                case 14:
                    drawableId = R.drawable.local_music_my_purchase;
                    second = "";
                    break;
                case 15:
                case 18:
                    second = "";
                    drawableId = R.drawable.local_music_all_icon;
                    break;
                // FLAG_JUST_TITLE (16) sets no icon, so the initial favourite icon is loaded, and
                // the subtitle is empty.
                case LocalMusicItem.FLAG_JUST_TITLE:
                    second = "";
                    break;
                case 22:
                    drawableId = R.drawable.local_music_skin_change;
                    second = "";
                    break;
                case 23:
                    drawableId = 2131492882;
                    second = "";
                    break;
                case 24:
                    drawableId = R.drawable.local_music_fixed_icon;
                    // Unlike most cases, the subtitle keeps its default value when this setting is
                    // off.
                    if (SettingsPreferences.getOpenFixedPhoto()) {
                        second = "已打开";
                    }
                    break;
                case 26:
                    drawableId = R.drawable.local_music_my_frequency;
                    second = "";
                    break;
                case 27:
                    drawableId = R.drawable.local_music_settings;
                    second = "";
                    break;
                // Any type not listed, for example 7 or 20, gets the default icon and no subtitle.
                default:
                    second = "";
                    drawableId = R.drawable.local_music_default_icon;
                    break;
            }
        } else {
            // A list entry uses the MusicList's show name, except that the favourite and
            // recently-played lists use the item's title; the favourite list also keeps the
            // initial favourite icon.
            MusicList musicList = item.getMusicList();
            if (musicList != null) {
                title = musicList.getShowName();
                switch (musicList.getType()) {
                    case LIST_LOCAL_ALL:
                        drawableId = R.drawable.local_music_all_icon;
                        break;
                    case LIST_MY_FAVORITE:
                        title = item.getTitle();
                        break;
                    case LIST_RECENTLY_PLAY:
                        title = item.getTitle();
                        drawableId = R.drawable.local_music_default_icon;
                        break;
                    default:
                        drawableId = R.drawable.local_music_default_icon;
                        break;
                }
            } else {
                // Without a MusicList the entry falls back to the item's title and the default
                // icon.
                title = item.getTitle();
                drawableId = R.drawable.local_music_default_icon;
            }
            // List entries never show a subtitle.
            second = "";
        }

        ViewBatchUtils.setTextCharSequence(second, vh.subtitleText);
        ViewBatchUtils.setTextCharSequence(title, vh.titleText);

        //无障碍
        AccessibilityUtil.setContentDescription(vh.itemView, title);
        AccessibilityUtil.applyAccessibility(vh.titleText);
        AccessibilityUtil.log("KuwoLocalAdapter", title);

        // Set on every bind so that recycled holders pick up a changed active flag.
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(active ? R.color.kw_common_cl_deep_select : R.color.kw_common_cl_h_gray),
                vh.titleText, vh.subtitleText);

        // Clears any background on the cover view before the icon is loaded into it.
        ViewBatchUtils.setBackgroundDrawable(null, vh.coverImage);

        // findViewById may have found no cover view in the layout, so the load is skipped when it
        // is null.
        if (vh.coverImage != null) {
            // Loads a skin-resolved drawable rather than a URL, applying the shared options.
            GlideCacheUtil.getFragmentManager(fragment)
                    .loadDrawable(SkinManager.getInstance().getDrawable(drawableId))
                    .apply(this.requestOptions.placeholder(-1).error(-1))
                    .into(vh.coverImage);
        }
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder from the hook replaces the default layout entirely, and none of the
        // sizing below is applied to it.
        ItemViewHolder badgeViewHolder = UiBridge.impl.adapterHook().createViewHolder(LocalMusicAdapter.this, parent, viewType);
        if (badgeViewHolder != null) {
            return badgeViewHolder;
        }

        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.local_music_item_layout, parent, false);
        LocalMusicViewHolder local_music_item_layout = new LocalMusicViewHolder(view);

        // Sizing needs both dimensions non-zero and affects only holders created afterwards,
        // because onBindViewHolder never resizes; itemHeight is only tested here, and root and
        // container both use wrap-content height.
        if (itemWidth != 0 && itemHeight != 0) {
            ViewGroup.LayoutParams rootParams = view.getLayoutParams();
            if (rootParams != null) {
                rootParams.width = itemWidth;
                rootParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(rootParams);
            }

            ViewGroup.LayoutParams params = local_music_item_layout.container.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                local_music_item_layout.container.setLayoutParams(params);
            }

            View coverImage = local_music_item_layout.coverImage;
            if (coverImage != null) {
                int padding = 0;
                coverImage.setPadding(padding, padding, padding, padding);

                ViewGroup.LayoutParams imageParams = coverImage.getLayoutParams();
                if (imageParams != null) {
                    // The cover becomes a square three fifths of the item width; for example,
                    // width 200 gives (int)(200 * 3 / 5) = 120 pixels a side.
                    imageParams.height = imageParams.width = (int) (itemWidth * 3.0f / 5.0f);
                    coverImage.setLayoutParams(imageParams);
                }
            }
        }
        return local_music_item_layout;
    }

    /**
     * Redraws all rows, but existing holders keep their old size, since only onCreateViewHolder
     * applies it.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        this.notifyDataSetChanged();
    }

    public void setItems(List<LocalMusicItem> data) {
        this.items = data;
        this.notifyDataSetChanged();
    }

    public void setActive(boolean active) {
        // Redraws only when the flag really changes, so repeated calls with the same value do
        // nothing.
        if (this.active != active) {
            this.active = active;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public LocalMusicItem getItem(int position) {
        return this.items.get(position);
    }

    public List<LocalMusicItem> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Menu entry data: type selects the branch in onBindViewHolder, title serves function entries,
     * and musicList serves LOCAL_MUSIC_LIST entries.
     */
    public static class LocalMusicItem {
        /**
         * Type values that are also used as switch labels; onBindViewHolder handles the other
         * types by their literal numbers.
         */
        public static final int FLAG_JUST_TITLE = 0X10;
        public static final int LOCAL_MUSIC_LIST = 0X01;
        private int type;
        private String title;
        private MusicList musicList;

        /**
         * Creates a function entry; passing LOCAL_MUSIC_LIST here leaves musicList null, which
         * binding handles with the item title and the default icon.
         */
        public static LocalMusicItem create(int type, String title) {
            LocalMusicItem item = new LocalMusicItem();
            item.setType(type);
            item.setTitle(title);
            return item;
        }

        public static LocalMusicItem fromMusicList(MusicList musicList) {
            LocalMusicItem item = new LocalMusicItem();
            item.setMusicList(musicList);
            item.setType(LOCAL_MUSIC_LIST);
            return item;
        }

        public static LocalMusicItem fromTitle(String title) {
            LocalMusicItem item = new LocalMusicItem();
            item.setTitle(title);
            item.setType(FLAG_JUST_TITLE);
            return item;
        }

        public MusicList getMusicList() {
            return musicList;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setMusicList(MusicList musicList) {
            this.musicList = musicList;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class LocalMusicViewHolder extends ItemViewHolder {
        private final View container;
        private final ImageView coverImage;
        private final ImageView badgeIcon;
        private final ImageView statusIcon;
        private final TextView titleText;
        private final TextView subtitleText;
        private final View divider;
        private final ImageView playIcon;
        private final View moreContainer;

        public LocalMusicViewHolder(View view) {
            super(view);

            this.container = view.findViewById(R.id.local_music_item_layout);
            this.coverImage = view.findViewById(R.id.local_music_icon);
            this.badgeIcon = view.findViewById(R.id.local_music_icon_hint);
            this.statusIcon = view.findViewById(R.id.local_music_icon_status);
            this.titleText = view.findViewById(R.id.local_music_title_text);
            this.subtitleText = view.findViewById(R.id.local_music_sub_title_text);
            this.moreContainer = view.findViewById(R.id.more_container);
            this.playIcon = view.findViewById(R.id.play_icon);
            this.divider = view.findViewById(R.id.local_music_item_divider);
        }
    }
}
