/*
 * Network-pool job started by VipConfigMgr.fetchNetConfig: it builds the request url with
 * AdUrlManagerUtils, fetches the body as text and passes it to parseConfig, which ignores empty
 * content. parseConfig therefore runs on this worker thread and writes the manager's fields there.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;

class VipConfigMgr$1 implements Runnable {
	final VipConfigMgr owner;

	VipConfigMgr$1(final VipConfigMgr owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		LogMgr.info("KwWelcomeActivity", " getNetData parseResult");
		String strUrl = AdUrlManagerUtils.buildUrl("http://vip1.music.example/vip/v2/sysinfo?op=getRePayAndDoPayBox&platform=android&isShowNewPayConfig=1&");
		String content = HttpSession.fetchString(strUrl);
		this.owner.parseConfig(content);
	}
}
