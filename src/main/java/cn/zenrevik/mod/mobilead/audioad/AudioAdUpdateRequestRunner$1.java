/*
 * Message-queue task posted by AudioAdUpdateRequestRunner when the fetched text is empty; it calls
 * the audio ad manager's loadAdFromUrl with the literal "data null".
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

class AudioAdUpdateRequestRunner$1 extends MessageManager.Runner {
	final AudioAdUpdateRequestRunner owner;

	AudioAdUpdateRequestRunner$1(final AudioAdUpdateRequestRunner owner) {
		this.owner = owner;
	}
	
	@Override
	public void call() {
		ModMgr.getAudioAdMgr().loadAdFromUrl("data null");
	}
}
