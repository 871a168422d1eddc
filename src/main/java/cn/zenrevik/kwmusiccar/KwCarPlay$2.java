/*
 * Listener for a music charge task that, on success, starts playback of the captured list at the
 * shared KwCarPlay.finalIndex. The captured replace flag chooses between playOnlineMusic and play,
 * while start, fail and cancel do nothing.
 */
package cn.zenrevik.kwmusiccar;

import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.mod.vipnew.MusicChargeTask;
import cn.zenrevik.mod.vipnew.MusicChargeTaskListener;

import java.util.List;

final class KwCarPlay$2 implements MusicChargeTaskListener {
    final /* synthetic */ boolean val$isReplacePlayList;
    final /* synthetic */ List val$musics;

    /**
     * Keeps the list and flag so the success callback can use them after the charge task finishes.
     */
    KwCarPlay$2(List musics, boolean isReplacePlayList) {
        this.val$musics = musics;
        this.val$isReplacePlayList = isReplacePlayList;
    }

    @Override // cn.zenrevik.mod.vipnew.MusicChargeTaskListener
    public void onMusicChargeStart(MusicChargeData musicChargeData, MusicChargeTask musicChargeTask) {
    }

    @Override // cn.zenrevik.mod.vipnew.MusicChargeTaskListener
    public void onMusicChargeSuccess(MusicChargeData musicChargeData, List arrayList) {
        // An out-of-range shared index is reset to the start: with 3 musics and finalIndex 3,
        // playback begins at index 0. The reset is written back to the static field, so later
        // readers also see 0.
        if (KwCarPlay.finalIndex >= this.val$musics.size()) {
            KwCarPlay.finalIndex = 0;
        }
        if (this.val$isReplacePlayList) {
            // The replacing path also passes 0L as its second argument.
            PlayMusicHelper.playOnlineMusic(this.val$musics, 0L, KwCarPlay.finalIndex);
        } else {
            PlayMusicHelper.play(this.val$musics, KwCarPlay.finalIndex);
        }
    }

    @Override // cn.zenrevik.mod.vipnew.MusicChargeTaskListener
    public void onMusicChargeFail(MusicChargeData musicChargeData) {
    }

    @Override // cn.zenrevik.mod.vipnew.MusicChargeTaskListener
    public void onMusicChargeCancel() {
    }
}
