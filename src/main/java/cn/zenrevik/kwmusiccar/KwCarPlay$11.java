package cn.zenrevik.kwmusiccar;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.service.MainService;

final class KwCarPlay$11 extends AsyncTask {
    final /* synthetic */ String val$cmd;
    final /* synthetic */ Context val$context;
    final /* synthetic */ Intent val$intent;

    KwCarPlay$11(Context context, String cmd, Intent intent) {
        this.val$context = context;
        this.val$cmd = cmd;
        this.val$intent = intent;
    }

    @Override // android.os.AsyncTask
    protected Intent doInBackground(Object... objects) {
        KwSettingMgr.getInstance().load();
        NetworkStateUtil.init();
        DataBaseManager.init(this.val$context);
        LogMgr.info("applog", "applog bgplay initDb-Setting");
        return null;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object obj) {
        LogMgr.info("applog", "applog bgplay initMod connect");
        App.initModMgr(true);
        MainService.init();
        MessageManager.getInstance().post(new KwCarPlay$11$1(this));
    }
}
