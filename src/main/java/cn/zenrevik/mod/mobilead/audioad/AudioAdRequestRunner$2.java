/*
 * Posted by postUpdate through MessageManager.asyncRun. It hands the runner's SongAdInfo to the
 * audio ad manager's showSongAd, which caches it by ad id.
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

class AudioAdRequestRunner$2 extends MessageManager.Runner {
    final AudioAdRequestRunner runner;

    AudioAdRequestRunner$2(AudioAdRequestRunner runner) {
        this.runner = runner;
    }

    @Override
    public void call() {
        ModMgr.getAudioAdMgr().showSongAd(this.runner.adInfo);
    }
}
