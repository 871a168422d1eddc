package cn.zenrevik.kwmusiccar;

import android.os.Bundle;

import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.SearchLog;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.OnlineMusicFragment;

final class KwCarPlay$6 extends MessageManager.Runner {
    final /* synthetic */ String val$theme;

    KwCarPlay$6(String theme) {
        this.val$theme = theme;
    }

    @Override // cn.zenrevik.core.messagemgr.MessageManager.Runner
    public void call() {
        KwCarPlay.closeMvFragment();
        ServiceLogUtils.logSearch(SearchLog.LogType.VoiceSearch, this.val$theme);
        if (KwFragmentController.getInstance().getTopFragment() instanceof OnlineMusicFragment) {
            KwFragmentController.getInstance().back();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_type", OnlineType.SEARCH_THEME);
        bundle.putBoolean("key_auto_play", true);
        bundle.putInt("key_play_count", 0);
        bundle.putString("key_name", this.val$theme);
        bundle.putString("key_key", this.val$theme);
        KwFragmentController.getInstance().showFragment("songlist" + this.val$theme, OnlineMusicFragment.class, bundle);
    }
}
