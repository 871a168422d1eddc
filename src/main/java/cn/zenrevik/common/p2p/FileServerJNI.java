package cn.zenrevik.common.p2p;

import android.content.res.AssetManager;

import cn.zenrevik.base.util.FeatureUtils;

public class FileServerJNI {
    static {
        // The library is loaded only when matchesCpuType(4) holds. Otherwise any native method
        // below throws UnsatisfiedLinkError when called.
        if (FeatureUtils.isSupported(4)) {
            System.loadLibrary("2496p2p");
        }
    }

    /**
     * Starts the native file server on port with access to the app's assets. The returned int is
     * defined by native code.
     */
    public static native int init(int port, AssetManager asset);

    /**
     * 设置文件信息
     *
     * @param key        任务的key
     * @param path       文件的路径
     * @param startIndex 文件下载的开始位置，第一次为0
     * @param offset     文件现在已经下载的大小，第一次为0
     * @param totalSize  文件的总大小，如果不知道可以为0
     */
    public static native void setFile(String key, String path, int startIndex, int offset, int totalSize);

    /**
     * 更新文件进度
     *
     * @param key        任务的key
     * @param downloaded 现在已经下载的大小，第一次为0
     */
    public static native void updateFile(String key, int downloaded);

    /**
     * 文件链接到key上，比如切换到别的歌下载时，已播放了最简区的歌点击下一首，该歌曲还没缓冲完毕，这时需要把歌曲的key换成目前正在播放的key
     *
     * @param key     之前的key
     * @param destKey 链接到这个key上
     */
    public static native void linkFile(String key, String destKey);

    /**
     * 获取文件的本地地址
     *
     * @param key 任务的key
     */
    public static native String getUrl(String key);

    /**
     * 删除文件信息
     */
    public static native void delFile(String key);
}
