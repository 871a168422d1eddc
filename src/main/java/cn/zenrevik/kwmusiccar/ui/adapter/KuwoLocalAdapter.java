/*
 * Binds a list of KuwoLocalItem rows into an icon plus name and detail texts, for playlist entries
 * and for fixed menu entries such as login, skin, cache and exit. List rows take their name and
 * icon from their MusicList type, and every other row is chosen by its item type code. The login
 * row, while a user is logged on, loads the user's head picture with the round options and an
 * optional VIP badge. All other rows load a skin drawable with the plain options. setItems and
 * setDeepMode replace the shared state and redraw every row, and the constructor builds both
 * option objects once for reuse in every bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.core.modulemgr.ModMgr;
import app.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one item list, a deep-mode flag that picks the text color, and two Glide option objects
 * shared by all binds.
 */
public class KuwoLocalAdapter extends BaseKuwoAdapter {

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        KuwoLocalViewHolder vh = (KuwoLocalViewHolder) holder;

        // 设置item宽高
        ViewGroup.LayoutParams layoutParams = vh.iconView.getLayoutParams();
        // Forces the icon to a square of iconSize, which is read once in the constructor. Recycled
        // holders therefore always come back at the same size.
        layoutParams.width = layoutParams.height = iconSize;
        vh.iconView.setLayoutParams(layoutParams);

        // These are the defaults for a row that no case below changes. A HEADER item keeps the
        // like icon because its case assigns nothing, and detail stays empty except on the
        // download-play row.
        int iconRes = R.drawable.my_icon_like;
        String name = null;
        String detail = "";

        KuwoLocalItem item = getItem(position);
        int type = item.getType();
        if (type == KuwoLocalItem.ITEM_TYPE_LIST) {
            MusicList musicList = item.getMusicList();
            // A list item with no MusicList falls back to the recently-played icon and leaves name
            // null.
            if(musicList == null){
                iconRes = R.drawable.my_icon_recently_played;
            }else{
                // The list's show name is the default, but the recently-played and favorite lists
                // use the item's own name instead. createFromList never sets a name, so those rows
                // show one only if setName was called on the item.
                name = musicList.getShowName();
                switch (musicList.getType()){
                    case LIST_RECENTLY_PLAY:
                        iconRes = R.drawable.my_icon_recently_played;
                        name = item.getName();
                        break;
                    case LIST_MY_FAVORITE:
                        iconRes = R.drawable.my_icon_like;
                        name = item.getName();
                        break;
                    case LIST_LOCAL_ALL:
                        iconRes = R.drawable.my_local;
                        break;
                    default:
                        iconRes = R.drawable.my_icon_recently_played;
                        break;
                }
            }
        } else {
            // 统一用本地图片
            name = item.getName();
            // ITEM_TYPE_LIST never reaches this switch because it was handled above. Any code not
            // listed here gets the recently-played icon.
            switch (item.getType()) {
                case KuwoLocalItem.ITEM_TYPE_ALL_SONG:
                    iconRes = R.drawable.my_local;
                    break;
                case KuwoLocalItem.ITEM_TYPE_SOUND_EFFECT:
                    iconRes = R.drawable.my_icon_sound_effect;
                    break;
                case KuwoLocalItem.ITEM_TYPE_LISTEN_SONG:
                    iconRes = R.drawable.my_icon_listen_sound;
                    break;
                case KuwoLocalItem.ITEM_TYPE_DOWNLOADED:
                    iconRes = R.drawable.my_icon_download_sound;
                    break;
                case KuwoLocalItem.ITEM_TYPE_COLLECTER:
                    iconRes = R.drawable.my_icon_song_list;
                    break;
                case KuwoLocalItem.ITEM_TYPE_DOWNLOADING_LIST:
                    iconRes = R.drawable.my_icon_download;
                    break;
                case KuwoLocalItem.ITEM_TYPE_CHECK_MUSIC_BAG:
                    iconRes = R.drawable.my_icon_music_bag;
                    break;
                case KuwoLocalItem.ITEM_TYPE_MY_DIYDIGEST:
                    iconRes = R.drawable.my_local;
                    break;
                case KuwoLocalItem.ITEM_TYPE_LOGIN:
                    iconRes = R.drawable.my_icon_login;
                    if (UserInfoHelper.isUserLogon()) {
                        UserInfo userInfo = UserInfoHelper.getUserInfo();
                        String nickName = userInfo.getNickName();
                        // Uses the nickname and falls back to the user name when the nickname is
                        // null or empty.
                        name = TextUtils.isEmpty(nickName) ? userInfo.getUserName() : nickName;
                    }
                    break;
                case KuwoLocalItem.ITEM_TYPE_DOWNLOAD_PLAY:
                    iconRes = R.drawable.my_icon_biantingbiancun;
                    // The detail text shows the off label when download-while-playing is disabled
                    // in settings, and the on label otherwise.
                    detail = !ModMgr.getSettingMgr().isDownloadWhenPlay() ? "已关闭" : "已打开";
                    break;
                case KuwoLocalItem.ITEM_TYPE_SKIN:
                    iconRes = R.drawable.my_icon_skin;
                    break;
                case KuwoLocalItem.ITEM_TYPE_EMPTY_CACHE:
                    iconRes = R.drawable.my_icon_empty_cache;
                    break;
                case KuwoLocalItem.ITEM_TYPE_ABOUT:
                    iconRes = R.drawable.my_icon_about;
                    break;
                case KuwoLocalItem.ITEM_TYPE_EXIT:
                    iconRes = R.drawable.my_icon_exit;
                    break;
                case KuwoLocalItem.ITEM_TYPE_HEADER:
                    break;
                default:
                    iconRes = R.drawable.my_icon_recently_played;
                    break;
            }
        }
        // 设置名称和说明内容
        NullableViewUtil.setTextOf(detail, vh.detailView);
        NullableViewUtil.setTextOf(name, vh.nameView);
        // 设置文字颜色
        NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(deepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1),
                vh.nameView, vh.detailView);

        // Login state is read again at bind time, so a logged-out user's login row goes through
        // the plain branch with the login icon.
        if (UserInfoHelper.isUserLogon() && item.getType() == KuwoLocalItem.ITEM_TYPE_LOGIN) {
            // 如果是登录项，且登录了，则特殊处理
            int offset = (int) ((iconSize - iconSize / 1.8f) / 2);
            if (UserInfoHelper.isVipUser()) {
                vh.headPicView.setVisibility(View.VISIBLE);
                vh.headPicView.setPadding(0, 0, offset / 2, offset / 2);
                vh.iconView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.head_pic_vip_bg));
            } else {
                vh.headPicView.setVisibility(View.GONE);
                vh.iconView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.head_pic_bg));
            }
            // Padding is set on every pass through this branch because a recycled holder may still
            // carry the zero padding from the other branch.
            vh.iconView.setPadding(offset, offset, offset, offset);
            String headPic = UserInfoHelper.getUserInfo().getHeadPic();
            KwRequestBuilder builder = GlideUtils.getRequestManager(context).loadString(headPic);
            // options is the same circleOptions object, not a copy. The error and placeholder set
            // here stay on it for every later bind.
            KwRequestOptions options = circleOptions;
            options.error(R.drawable.login_default_head);
            options.placeholder(R.drawable.login_default_head);
            builder.applyOptions(options);
            builder.intoView(vh.iconView);
        } else {
            // 其他的正常加载图标
            vh.headPicView.setVisibility(View.GONE);
            // Clears the background and padding that a recycled login row may have left behind, so
            // plain icons fill the frame.
            vh.iconView.setBackground(null);
            vh.iconView.setPadding(0, 0, 0, 0);
            KwRequestBuilder builder = GlideUtils.getRequestManager(context).loadDrawable(SkinManager.getInstance().getDrawable(iconRes));
            // As in the login branch, these calls change the shared normalOptions object in place.
            KwRequestOptions options = normalOptions;
            options.error(-1);
            options.placeholder(-1);
            builder.applyOptions(options);
            builder.intoView(vh.iconView);
        }
    }

    @Override
    public KuwoLocalItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return items.get(position);
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_kuwo_local, null);
        return new KuwoLocalViewHolder(view);
    }

    /**
     * Keeps the caller's list by reference, so later edits to it appear only after another notify.
     */
    public void setItems(List<KuwoLocalItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public void setDeepMode(boolean deepMode) {
        // Skips the full redraw when the mode has not changed.
        if (this.deepMode == deepMode) return;
        this.deepMode = deepMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private boolean deepMode;
    private Context context;
    private List<KuwoLocalItem> items = new ArrayList<>();
    private KwRequestOptions normalOptions = null;
    private KwRequestOptions circleOptions = null;
    private int iconSize;

    public KuwoLocalAdapter(Context context) {
        this.context = context;
        // The icon edge in pixels, read once from the dimension resource and used both for the
        // layout size and for the login padding math.
        iconSize = context.getResources().getDimensionPixelOffset(R.dimen.y131);
        // 普通的options
        KwRequestOptions normalOptions = GlideUtils.getDefaultOptions();
        normalOptions.format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        normalOptions.encodeFormat(KwRequestOptions.CompressFormat.PNG);
        // The plain options are used for local skin drawables.
        this.normalOptions = normalOptions;
        // 圆形的options
        KwRequestOptions circleOptions = GlideUtils.getDefaultOptions();
        circleOptions.format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        circleOptions.encodeFormat(KwRequestOptions.CompressFormat.PNG);
        // Same decode and encode settings as the plain options, plus a GlideCircleTransform. These
        // options are used only for the user's head picture.
        circleOptions.transform(new GlideCircleTransform(KwApp.getInstance()));
        this.circleOptions = circleOptions;
    }

    /**
     * 设置KuwoLocalAdapter对应的ViewHolder
     */
    public static class KuwoLocalViewHolder extends BaseKuwoViewHolder {
        private ImageView iconView;
        private ImageView headPicView;
        private TextView nameView;
        private TextView detailView;

        public KuwoLocalViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_item_icon);
            // headPicView is the badge overlay, shown only for a logged-on VIP user's login row.
            headPicView = itemView.findViewById(R.id.img_head_pic);
            nameView = itemView.findViewById(R.id.tv_item_name);
            detailView = itemView.findViewById(R.id.tv_item_detail);
        }
    }

    /**
     * 设置KuwoLocalAdapter对应的item数据类
     */
    public static class KuwoLocalItem {
        /**
         * Type codes are compared by value in onBindViewHolder. The values are not contiguous, so
         * a new code must not reuse an existing number.
         */
        public static final int ITEM_TYPE_LIST = 1;             //歌单
        public static final int ITEM_TYPE_SKIN = 2;             //皮肤
        public static final int ITEM_TYPE_SOUND_EFFECT = 3;     //音效
        public static final int ITEM_TYPE_LISTEN_SONG = 4;
        public static final int ITEM_TYPE_LOGIN = 5;            //登录
        public static final int ITEM_TYPE_DOWNLOADED = 6;
        public static final int ITEM_TYPE_EMPTY_CACHE = 8;      //清空缓存
        public static final int ITEM_TYPE_ABOUT = 9;            //关于
        public static final int ITEM_TYPE_EXIT = 10;            //退出
        public static final int ITEM_TYPE_DOWNLOAD_PLAY = 11;   //边听边存
        public static final int ITEM_TYPE_DOWNLOADING_LIST = 12;

        public static final int ITEM_TYPE_HEADER = 16;      // header
        public static final int ITEM_TYPE_ALL_SONG = 15;
        public static final int ITEM_TYPE_COLLECTER = 13;
        public static final int ITEM_TYPE_CHECK_MUSIC_BAG = 14;
        public static final int ITEM_TYPE_MY_DIYDIGEST = 18;


        private int type;
        private MusicList musicList;
        private String name;

        /**
         * Builds a menu item with a type and a name, leaving musicList null.
         */
        public static KuwoLocalItem create(int type, String name) {
            KuwoLocalItem item = new KuwoLocalItem();
            item.setType(type);
            item.setName(name);
            return item;
        }

        /**
         * Builds a list row that has a MusicList and a list type but no name.
         */
        public static KuwoLocalItem createFromList(MusicList musicList) {
            KuwoLocalItem item = new KuwoLocalItem();
            item.setMusicList(musicList);
            item.setType(ITEM_TYPE_LIST);
            return item;
        }

        /**
         * Builds a section header. The bind gives it the like icon, since its switch case sets no
         * icon.
         */
        public static KuwoLocalItem createHeader(String name) {
            KuwoLocalItem item = new KuwoLocalItem();
            item.setName(name);
            item.setType(ITEM_TYPE_HEADER);
            return item;
        }

        public MusicList getMusicList() {
            return musicList;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setMusicList(MusicList musicList) {
            this.musicList = musicList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
