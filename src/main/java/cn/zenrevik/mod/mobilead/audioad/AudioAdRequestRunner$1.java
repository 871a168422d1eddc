/*
 * Download callback for the ad audio file; start and progress are ignored. A SUCCESS finish
 * records the downloaded path as the ad's song name and posts the info to the manager. Any other
 * result leaves the entry without a playable file path.
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;

class AudioAdRequestRunner$1 extends DownloadDelegate {
    final AudioAdRequestRunner runner;

    AudioAdRequestRunner$1(AudioAdRequestRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onStart(int gid, int id, String msg, String target, int contentType, int size, int callback_freq, DownloadDelegate.DataSrc src, long startTime, long endTime) {
    }

    @Override
    public void DownloadDelegate_Progress(int gid, int id, int cur, int totle, float speed) {
    }

    @Override
    public void onFinish(int gid, int id, DownloadDelegate.ErrorCode code, String target, int quality, ErrorExtraInfo extraInfo) {
        if (code == DownloadDelegate.ErrorCode.SUCCESS) {
            this.runner.adInfo.setSongName(target);
            this.runner.postUpdate();
        }
    }
}
