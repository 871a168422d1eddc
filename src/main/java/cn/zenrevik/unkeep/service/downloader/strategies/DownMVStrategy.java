/*
 * Builds the temp and save paths for music video downloads and finishes them. Both paths use the
 * same file name, "<rid>_<quality tag>.mp4", in two different DirUtils directories. A successful
 * download is moved from the temp path to the save path.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public class DownMVStrategy extends MusicStrategyBase {


    @Override
    public String createSavePath(FinalDownloadTask task) {
        //mv保存路径
        String dir = DirUtils.getDirectory(21);
        String fileName = buildMvFileName(task);
        return dir + fileName;
    }

    @Override
    public String createTempPath(FinalDownloadTask task) {
        //mv临时存储路径
        String dir = DirUtils.getDirectory(7);
        String fileName = buildMvFileName(task);
        return dir + fileName;
    }

    /**
     * A null quality counts as the base tier, and any MusicQuality declared after FLUENT maps to
     * MP4L.
     */
    private String mvQualityToStr(MusicQuality musicQuality) {
        if (musicQuality == null)
            return "MP4";
        // 高于流畅画质的文件用 MP4L 区分
        return musicQuality.ordinal() > MusicQuality.FLUENT.ordinal() ? "MP4L" : "MP4";
    }

    /**
     * For rid 123 at a quality above FLUENT this gives "123_MP4L.mp4", and both paths reuse that
     * name.
     */
    private String buildMvFileName(FinalDownloadTask task) {
        return new StringBuilder(32).append(task.music.rid).append("_")
                .append(mvQualityToStr(task.quality)).append(".mp4").toString();
    }

    @Override
    public boolean onSuccess(FinalDownloadTask task) {
        // When both paths match, no move is needed and success is reported.
        if (!task.tempPath.equals(task.savePath)) {
            return DownCacheMgr.moveFile(task.tempPath, task.savePath);
        }
        return true;
    }

}
