/*
 * Maps play-source path strings to SongListSourceType values and installs that mapping as the
 * resolver on the SongListBehaviourHelper singleton. The helper passes an lsrc and a psrc string,
 * and resolveSourceType chooses which one to map. toSourceType strips one leading 跨端续播-> prefix
 * and then tests path prefixes in a fixed order. It returns NONE when the string is empty or no
 * prefix matches.
 */
package app.log3;

import android.text.TextUtils;

import app.log.LogManager;

import cn.zenrevik.base.log.SongListBehaviourHelper;

public class SongListSourceResolver {

    private static SongListBehaviourHelper.SongListSourceType toSourceType(String lsrc) {
        if (TextUtils.isEmpty(lsrc)) {
            return SongListBehaviourHelper.SongListSourceType.NONE;
        }
        // replaceFirst removes the prefix once, so "跨端续播->车载6_0->最近播放" is matched like
        // "车载6_0->最近播放" and gives RECENTLY_PLAYED.
        if (lsrc.startsWith("跨端续播->")) {
            lsrc = lsrc.replaceFirst("跨端续播->", "");
        }
        SongListBehaviourHelper.SongListSourceType sourceType =
                SongListBehaviourHelper.SongListSourceType.NONE;
        // The first matching prefix wins, so order matters. A longer path has to be tested before
        // any shorter path that is a prefix of it, or the shorter one would capture it. Paths such
        // as 我的->本地音乐->全部 and 我的->本地音乐->歌手 only share a common start, so their order does not
        // matter.
        if (lsrc.startsWith("车载6_0->我的->本地音乐->全部")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.LOCAL_SONG;
        } else if (lsrc.startsWith("车载6_0->臻选->Hi Res专区")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.HIRES_ZONE;
        } else if (lsrc.startsWith("车载6_0->曲库->排行榜")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.BILLBOARD;
        } else if (lsrc.startsWith("车载6_0->手动搜索->单曲")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.SEARCH_SONG;
        } else if (lsrc.startsWith("车载6_0->曲库->歌手")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.SINGER_DETAIL_PAGE;
        } else if (lsrc.startsWith("车载6_0->最近播放")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.RECENTLY_PLAYED;
        } else if (lsrc.startsWith("车载6_0->我的->本地音乐->歌手")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.LOCAL_SINGER;
        } else if (lsrc.startsWith("车载6_0->手动搜索->歌单")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.SEARCH_PLAY_LIST;
            // 推荐
        } else if (lsrc.startsWith("车载6_0->推荐")) {
            if (lsrc.startsWith("车载6_0->推荐->个性化推荐")) {
                sourceType = SongListBehaviourHelper.SongListSourceType.THIRTY_SONGS_PER_DAY;
            } else if (lsrc.startsWith("车载6_0->推荐->我的收藏->单曲")) {
                sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_SONG;
            } else if (lsrc.startsWith("车载6_0->推荐->我的收藏->歌单")) {
                sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_PLAY_LIST;
            } else if (lsrc.startsWith("车载6_0->推荐->我的收藏->黑胶")) {
                sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_VINYL;
            } else if (lsrc.startsWith("车载6_0->推荐->我的收藏->歌手")) {
                sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_SINGER;
            } else if (lsrc.startsWith("车载6_0->推荐->我的收藏->专辑")) {
                sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_ALBUM;
            } else if (lsrc.startsWith("车载6_0->推荐->榜单")) {
                sourceType = SongListBehaviourHelper.SongListSourceType.RECOMMEND_BILLBOARD;
            } else if (lsrc.startsWith("车载6_0->推荐->歌单")) {
                sourceType = SongListBehaviourHelper.SongListSourceType.RECOMMEND_PLAY_LIST;
            }
        } else if (lsrc.startsWith("车载6_0->我的->我的收藏->单曲")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_SONG;
        } else if (lsrc.startsWith("车载6_0->我的收藏->听书")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_IXROVIK;
        } else if (lsrc.startsWith("车载6_0->我的->我的收藏->歌单")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_PLAY_LIST;
        } else if (lsrc.startsWith("车载6_0->我的->我的歌单")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.SELF_BUILD_PLAY_LIST;
        } else if (lsrc.startsWith("车载6_0->臻选->5.1环绕声专区")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.FIVEONE_ALBUM;
        } else if (lsrc.startsWith("车载6_0->我的->我的收藏->黑胶")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_VINYL;
        } else if (lsrc.startsWith("车载6_0->我的->我的收藏->歌手")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_SINGER;
        } else if (lsrc.startsWith("车载6_0->我的->我的收藏->专辑")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.COLLECT_ALBUM;
        } else if (lsrc.startsWith("车载6_0->听吧->听书推荐")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.IXROVIK_RECOMMEND;
        } else if (lsrc.startsWith("车载6_0->听吧->精选音乐")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.IXROVIK_CHOICE_MUSIC;
        } else if (lsrc.startsWith("车载6_0->臻选->黑胶转录音乐")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.ZHENXUAN_VINYL;
        } else if (lsrc.startsWith("车载6_0->臻选->VIP歌单")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.ZHENXUAN_VIP;
        } else if (lsrc.startsWith("车载6_0->曲库->分类歌单")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.CLASSFIED_PLAY_LIST;
        } else if (lsrc.startsWith("车载6_0->曲库->数字专辑")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.DIGITAL_ALBUM;
        } else if (lsrc.startsWith("车载6_0->下载管理->歌曲")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.DOWNLOADED_SONG;
        } else if (lsrc.startsWith("车载6_0->我的->我的下载->有声")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.DOWNLOADED_TIGNSHU;
        } else if (lsrc.startsWith("车载6_0->儿童专区")) {
            sourceType = SongListBehaviourHelper.SongListSourceType.DOWNLOADED_TIGNSHU_KIDS;
        }
        return sourceType;
    }

    private static SongListBehaviourHelper.SongListSourceType resolveSourceType(String lsrc,
                                                                                String psrc) {
        // lsrc has priority, and psrc is mapped only when lsrc is null or empty. A non-empty lsrc
        // that matches nothing gives NONE without trying psrc. Only when both are empty is an
        // error logged, and the result is NONE.
        if (!TextUtils.isEmpty(lsrc)) {
            return toSourceType(lsrc);
        } else if (!TextUtils.isEmpty(psrc)) {
            return toSourceType(psrc);
        } else {
            LogManager.error("PlaySongAndListLog", "lsrc psrc is null");
        }
        return SongListBehaviourHelper.SongListSourceType.NONE;
    }

    public static void register() {
        // The lambda takes the lsrc and psrc strings from the helper and passes them to
        // resolveSourceType.
        SongListBehaviourHelper.getInstance().setResolver((lsrc, psrc) ->
                resolveSourceType(lsrc, psrc));
    }
}
