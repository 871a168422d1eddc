/*
 * Declares the download operations for songs: a counted batch capped at a maximum quality, a VIP
 * batch, an audition batch with a minimum quality, cancellation, and a single-song download with a
 * type and quality.
 */
package vip.consume;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public interface BatchDownloader {

    boolean batchDownload(List<Music> songList, int downloadCount,
                             DownloadProxy.Quality maxQuality);

    boolean batchDownloadVip(int vipCount, List<Music> vipSongCanDownloadList);

    boolean batchDownloadAudition(List<Music> auditionSongList, int count, DownloadProxy.Quality minQuality);

    void cancel();

    boolean downloadSingle(Music song, boolean canPlay, int downloadType, DownloadProxy.Quality quality);
}
