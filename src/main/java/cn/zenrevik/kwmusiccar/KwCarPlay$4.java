package cn.zenrevik.kwmusiccar;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.SearchLog;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.OnlineMusicFragment;

final class KwCarPlay$4 extends MessageManager.Runner {
    final /* synthetic */ String val$album;
    final /* synthetic */ String val$keywords;
    final /* synthetic */ String val$singer;
    final /* synthetic */ String val$songName;

    KwCarPlay$4(String songName, String singer, String album, String keywords) {
        this.val$songName = songName;
        this.val$singer = singer;
        this.val$album = album;
        this.val$keywords = keywords;
    }

    @Override // cn.zenrevik.core.messagemgr.MessageManager.Runner
    public void call() {
        if (KwFragmentController.getInstance().getTopFragment() instanceof OnlineMusicFragment) {
            KwFragmentController.getInstance().back();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_type", OnlineType.SEARCH_SONGNAME);
        bundle.putBoolean("key_auto_play", true);
        bundle.putInt("key_play_count", 0);
        String name = "";
        if (!TextUtils.isEmpty(this.val$songName)) {
            name = name.concat(this.val$songName + " ");
        }
        if (!TextUtils.isEmpty(this.val$singer)) {
            name = name.concat(this.val$singer + " ");
        }
        if (!TextUtils.isEmpty(this.val$album)) {
            name = name.concat(this.val$album);
        }
        bundle.putString("key_name", name);
        ServiceLogUtils.logSearch(SearchLog.LogType.VoiceSearch, name);
        bundle.putString("key_key", this.val$keywords);
        ModMgr.getSearchMgr().addSearchHistory(name);
        KwFragmentController.getInstance().showFragment("songlist" + this.val$keywords, OnlineMusicFragment.class, bundle);
    }
}
