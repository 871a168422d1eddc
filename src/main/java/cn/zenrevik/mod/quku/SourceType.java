/*
 * Defines named playback-source categories as shared constant instances, each carrying a display
 * label, and lets callers describe a source path by attaching child categories. A category is
 * created with a label and given children through addSubType or withSubType. buildPath then joins
 * the labels with "->" into one string, and the containsVip helpers test such strings by
 * substring. The constants are mutable objects, so adding subtypes to one changes it for every
 * user; the copy constructor gives a separate instance whose own subtype list can be extended.
 */
package cn.zenrevik.mod.quku;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放来源分类
 */
public class SourceType implements Serializable{

    public static final SourceType CAR_5_1 = new SourceType("车载5_1");
    public static final SourceType RADIO = new SourceType("电台");
    public static final SourceType PAID = new SourceType("付费");
    public static final SourceType MINE = new SourceType("我的");
    public static final SourceType MANUAL_SEARCH = new SourceType("手动搜索");
    public static final SourceType VOICE_SEARCH = new SourceType("语音搜索");
    public static final SourceType RECENT_PLAY = new SourceType("最近播放");
    public static final SourceType SKIN = new SourceType("皮肤");

    public static final SourceType LIKE_TO_LISTEN = new SourceType("我喜欢听");
    public static final SourceType PUSH = new SourceType("推送");
    public static final SourceType BOTTOM_BAR = new SourceType("底部栏");
    public static final SourceType OTHER = new SourceType("其他");
    public static final SourceType AUTO_PLAY_ON_LAUNCH = new SourceType("启动自动播放");
    public static final SourceType ZONE = new SourceType("专区");
    public static final SourceType PAID_ZONE = new SourceType("付费专区");
    public static final SourceType RECOMMEND = new SourceType("推荐");
    public static final SourceType AUDIO_BOOK = new SourceType("有声");
    public static final SourceType MUSIC_LIBRARY = new SourceType("曲库");
    public static final SourceType LIKE_TO_LISTEN_VINYL = new SourceType("我喜欢听_黑胶");
    public static final SourceType VINYL = new SourceType("黑胶");
    public static final SourceType MY_PLAYLIST = new SourceType("我的歌单");

    public static final SourceType VIP_PREMIUM = new SourceType("VIP精品");
    public static final SourceType DOWNLOADED_SONGS = new SourceType("下载歌曲");
    public static final SourceType DAILY_PICKS = new SourceType("每日为你精选好歌");

    public static final SourceType VOICE_LIVE = new SourceType("语音直播");
    public static final SourceType MUSIC_RADIO = new SourceType("音乐电台");
    public static final SourceType AUDIO_BOOK_RADIO = new SourceType("有声电台");
    public static final SourceType VIP_EXCLUSIVE_PLAYLIST = new SourceType("VIP专属歌单");
    public static final SourceType VIP_EXCLUSIVE_PREMIUM = new SourceType("VIP专属精品");
    public static final SourceType LOCAL = new SourceType("本地");
    public static final SourceType ACTIVITY_CENTER = new SourceType("活动中心");
    public static final SourceType MY_PLAYLIST_ENTRY = new SourceType("我的歌单");
    public static final SourceType SOUND_EFFECT = new SourceType("音效");
    public static final SourceType CAR_VIP = new SourceType("车载VIP");
    public static final SourceType DOWNLOAD_MANAGER = new SourceType("下载管理");
    public static final SourceType PLAY_DETAIL_PAGE = new SourceType("播放详情页");
    public static final SourceType VINYL_PLAY_DETAIL_PAGE = new SourceType("黑胶播放详情页");
    public static final SourceType CAR_SOUND_EFFECT = new SourceType("汽车音效");
    public static final SourceType VIPER_SOUND_EFFECT = new SourceType("蝰蛇音效");
    public static final SourceType RANKING = new SourceType("排行榜");



    /**
     * Text used in paths and substring checks; it may be null, and appendLabel then skips it.
     */
    private String label;
    private int level;
    private OnlineOrder order;

    /**
     * Child categories in insertion order, created lazily, where null means none; buildPath casts
     * each element to SourceType, so only SourceType objects may be added.
     */
    private ArrayList subTypes;

    /**
     * Concatenates two strings, inserting "->" only when isSeparate is true; for example,
     * join("A","B",true) gives "A->B" and join("A","B",false) gives "AB". StringBuilder appends a
     * null argument as the text "null".
     */
    public static String join(String src,String add,boolean isSeparate){
        StringBuilder sb = new StringBuilder();
        sb.append(src);
        if(isSeparate){
            sb.append("->");
        }
        sb.append(add);
        return sb.toString();
    }

    public SourceType(String label) {
        this.setLabel(label);
    }

    public SourceType() {
    }

    /**
     * Copies the label, order and subtypes into a new list, so adding subtypes to the copy leaves
     * src unchanged, though the child objects themselves are shared; a null src leaves every field
     * unset.
     */
    public SourceType(SourceType src) {
        if (src == null) {
            return;
        }
        setLabel(src.label);
        setOrder(src.order);
        if (src.subTypes != null && !src.subTypes.isEmpty()) {
            if (subTypes == null) {
                subTypes = new ArrayList();
                subTypes.addAll(src.subTypes);
            }
        }
    }

    /**
     * Appends a child and returns this for chaining; a null child is accepted here and later
     * skipped by buildPath.
     */
    public SourceType addSubType(SourceType sb) {
        if (subTypes == null) {
            subTypes = new ArrayList();
        }
        subTypes.add(sb);
        return this;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Wraps the label in a new SourceType and appends it; a null label is ignored rather than
     * added.
     */
    public SourceType withSubType(String sbLabel) {
        if (sbLabel != null) {
            addSubType(new SourceType(sbLabel));
        }
        return this;
    }

    /**
     * 以 -> 拼接本类型及其子类型的标签
     */
    public String buildPath(boolean defAppendJoin) {
        StringBuilder builder = new StringBuilder();
        // The root label gets a trailing "->" only when children follow, so a type with no
        // children yields just its own label.
        boolean hasSubTypes = subTypes != null && subTypes.size() > 0;
        appendLabel(builder, this, hasSubTypes);
        if (!hasSubTypes) {
            return builder.toString();
        }
        // Every child except the last is followed by "->" only if defAppendJoin is true, and the
        // last never is; for "A" with children "B","C", true gives "A->B->C" and false gives
        // "A->BC".
        for (int i = 0; i < subTypes.size() - 1; i++) {
            appendLabel(builder, (SourceType) subTypes.get(i), defAppendJoin);
        }
        appendLabel(builder, (SourceType) subTypes.get(subTypes.size() - 1), false);
        return builder.toString();
    }

    /**
     * For a null entry or null label nothing is appended, not even the separator, and false is
     * returned; buildPath ignores the return value.
     */
    private boolean appendLabel(StringBuilder builder, SourceType sb, boolean defAppendJoin) {
        if (sb == null || sb.label == null) {
            return false;
        }
        builder.append(sb.label);
        if (defAppendJoin) {
            builder.append("->");
        }
        return true;
    }

    /**
     * Uses a substring test, so it matches a full path from buildPath as well as the bare label;
     * null input gives false.
     */
    public static boolean containsVipExclusivePremium(String source) {
        return source != null && source.contains(VIP_EXCLUSIVE_PREMIUM.getLabel());
    }
    public static boolean containsVipExclusivePlaylist(String source) {
        return source != null && source.contains(VIP_EXCLUSIVE_PLAYLIST.getLabel());
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOrder(OnlineOrder order) {
        this.order = order;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public OnlineOrder getOrder() {
        return order;
    }
}
