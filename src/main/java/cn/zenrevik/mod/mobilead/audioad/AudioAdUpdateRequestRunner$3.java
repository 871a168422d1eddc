/*
 * Message-queue task posted by AudioAdUpdateRequestRunner when the response text fails JSON
 * parsing; it calls loadAdFromUrl with the literal "json exception".
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

class AudioAdUpdateRequestRunner$3 extends MessageManager.Runner {
	final AudioAdUpdateRequestRunner owner;

	AudioAdUpdateRequestRunner$3(final AudioAdUpdateRequestRunner owner) {
		this.owner = owner;
	}

	@Override
	public void call() {
		ModMgr.getAudioAdMgr().loadAdFromUrl("json exception");
	}
}
