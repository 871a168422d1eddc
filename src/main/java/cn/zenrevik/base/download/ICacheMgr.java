package cn.zenrevik.base.download;

import java.io.File;

/**
 * 类描述：缓存管理接口
 */
public interface ICacheMgr<T extends BaseDownloadTask> {
    /**
     * An empty holder type.
     */
    static class DownloadInfo {

    }

    /**
     * 获取url对应的缓存状态
     *
     * @param url url
     * @return 状态
     */
    public int getCacheState(String url);

    /**
     * 获取url对应的文件路径
     *
     * @param url url
     * @return 路径
     */
    public File getCacheFile(String url);

    /**
     * taskType is defined by the implementations.
     */
    public void writeCache(File toCacheFile, T task, int taskType);

    public String getCacheDir();

    public File getTaskFile(T task);

    public int getFileSize(File tmpFile);

    String getCacheKey(String url);
}
