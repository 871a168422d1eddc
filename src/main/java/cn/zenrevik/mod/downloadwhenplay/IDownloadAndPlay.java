package cn.zenrevik.mod.downloadwhenplay;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * 边听边缓存接口
 */
public interface IDownloadAndPlay {
    /**
     * 获取边听边缓存记录列表
     */
    List<Music> getDownloadAndPlayRecordList();

    /**
     * 校验此歌曲是否存在边听边缓存记录
     * @return true存在，false 不存在
     */
    boolean checkMusicDownloadAndPlayRecord(Music music);

    /**
     * 删除边听边缓存项
     * @return true删除成功，false 删除失败
     */
    boolean deleteDownloadAndPlayRecord(Music music);
}
