/*
 * Message-queue task that hands the two id maps built by
 * AudioAdUpdateRequestRunner.parseAndSchedule to the audio ad manager's updateAdIds, together with
 * the runner's force flag.
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.HashMap;

class AudioAdUpdateRequestRunner$2 extends MessageManager.Runner {
	final AudioAdUpdateRequestRunner owner;
	final HashMap radioIdMap;
	final HashMap floatAdIdMap;

	AudioAdUpdateRequestRunner$2(final AudioAdUpdateRequestRunner owner, final HashMap radioIdMap, final HashMap floatAdIdMap) {
		this.owner = owner;
		this.radioIdMap = radioIdMap;
		this.floatAdIdMap = floatAdIdMap;
	}

	/**
	 * The force flag is read from the owner when call runs on the queue, not when this task is
	 * built.
	 */
	@Override
	public void call() {
		ModMgr.getAudioAdMgr().updateAdIds(this.radioIdMap, this.floatAdIdMap, this.owner.force);
	}
}
