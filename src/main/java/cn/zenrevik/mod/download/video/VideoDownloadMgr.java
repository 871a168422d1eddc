/*
 * Holds one VideoDownloadMgrImp, built when the class loads, and hands it out; the private
 * constructor blocks other instances.
 */
package cn.zenrevik.mod.download.video;

public class VideoDownloadMgr {

    private final static IVideoDownloadMgr downloadMgr = new VideoDownloadMgrImp();

    private VideoDownloadMgr() {}

    public static IVideoDownloadMgr getDownloadMgr() {
        return downloadMgr;
    }
}
