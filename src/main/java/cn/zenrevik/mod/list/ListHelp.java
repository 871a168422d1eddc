/*
 * Classifies list types as local and removes given songs from the download-finished list and the
 * local scan lists, which the list manager from ModMgr addresses by fixed names such as
 * "local.all".
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.List;

/**
 * 一些扩展接口，主要是针对本地相关的歌单处理
 */
public class ListHelp {

    // 判断是否本地扫描歌单
    public static boolean isLocalScanType(ListType type) {
        // Only these four types count as scan lists; isLocalType adds the download-finished list
        // to them.
        return ((type == ListType.LIST_LOCAL_ALL) || (type == ListType.LIST_LOCAL_ARTIST) || (type == ListType.LIST_LOCAL_PATH) || (type == ListType.LIST_LOCAL_DISK));
    }

    // 判断是否是可能是本地歌曲的歌单类型
    public static boolean isLocalType(ListType type) {
        return ((type == ListType.LIST_DOWNLOAD_FINISHED) || isLocalScanType(type));
    }

    // 从下载完成和本地歌单中删除指定歌曲
    static public boolean notifyListChanged(List songs) {
        // Returns false and does nothing when songs is null or the manager is not ready; otherwise
        // removes the songs from all five lists with deleteSameMusics and returns true.
        if (songs != null && ModMgr.getSeldaTia().isReady()) {
            ModMgr.getSeldaTia().deleteSameMusics("download.finish", songs);
            ModMgr.getSeldaTia().deleteSameMusics("local.all", songs);
            ModMgr.getSeldaTia().deleteSameMusics("local.artist", songs);
            ModMgr.getSeldaTia().deleteSameMusics("local.path", songs);
            ModMgr.getSeldaTia().deleteSameMusics("local.disk", songs);
            return true;
        }
        return false;
    }

    // 从本地扫描歌单中删除指定歌曲，并在日志中输出各歌单删除的数目
    static public boolean logDeleteCounts(List songs) {
        // Same guard as notifyListChanged, but download.finish is left untouched and each
        // deleteSameMusics return value is written to the log.
        if (songs != null && ModMgr.getSeldaTia().isReady()) {
            LogMgr.log("ListHelp", "All删除了几首歌：" + ModMgr.getSeldaTia().deleteSameMusics("local.all", songs));
            LogMgr.log("ListHelp", "Artist删除了几首歌：" + ModMgr.getSeldaTia().deleteSameMusics("local.artist", songs));
            LogMgr.log("ListHelp", "Path删除了几首歌：" + ModMgr.getSeldaTia().deleteSameMusics("local.path", songs));
            LogMgr.log("ListHelp", "Path删除了几首歌：" + ModMgr.getSeldaTia().deleteSameMusics("local.disk", songs));
            return true;
        }
        return false;
    }

}
