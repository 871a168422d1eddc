/*
 * Fetches the current user's TS VIP info on a NET pool thread and stores the parsed result through
 * the user info manager. init and release do nothing, so fetchTsVipInfo is the only entry point.
 * Each call builds its own 10-second session.
 */
package cn.zenrevik.mod.vip;

import android.text.TextUtils;

import cn.zenrevik.base.bean.TsVipInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.YoushengParser;

public class TsVipMgrImpl implements ITsVipMgr {
	@Override
	public void init() {
	}

	@Override
	public void release() {

	}
	
	@Override
	public void fetchTsVipInfo() {
	    KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
	        public void run() {
	            // Stays "-1" when reading the user info throws, for example on a null manager or
	            // user info, and the request is still sent with it.
	            String uid = "-1";
	            try {
	                UserInfo info = ModMgr.getUserInfoMgr().getUserInfo();
	                uid = String.valueOf(info.getUid());
	            } catch (Exception e) {
	            }
	            String url = UrlManagerUtils.getTsVipInfoUrl(uid);
	            HttpSession session = new HttpSession(10000);
	            HttpResult result = null;
	            if (!TextUtils.isEmpty(url)) {
	                result = session.get(url);
	            }
	            
	            if (result != null && result.isOk()) {
	                String data = result.dataToString();
	                if (!TextUtils.isEmpty(data)) {
	                    // The same uid string that went into the URL is passed to the parser.
	                    TsVipInfo info = YoushengParser.parseVipInfo(data, uid);
	                    // A null parse result leaves the stored info unchanged. An OK response
	                    // with an empty body is also dropped without logging.
	                    if (info != null) {
	                        ModMgr.getUserInfoMgr().updateTsVipInfo(info);
	                    }
                    }
	            } else {
	                // Failures are only logged. Callers get no result or error signal.
	                String errmsg = "httpResult == null"; 
	                if (result != null) {
	                    errmsg = result.errorDescription;
	                }
	                String msg = "http error " + errmsg;
	                LogMgr.warn("", "fetchTsVipInfo: " + msg);
	            }
	        }
	    });
	}
}
