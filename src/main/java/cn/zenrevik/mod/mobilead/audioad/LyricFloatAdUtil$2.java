/*
 * Message-queue task sent by LyricFloatAdUtil.loadAd; it keeps a reference to its owner and its
 * call body is empty.
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.core.messagemgr.MessageManager;

class LyricFloatAdUtil$2 extends MessageManager.Runner {
	final LyricFloatAdUtil owner;

	LyricFloatAdUtil$2(final LyricFloatAdUtil owner) {
		this.owner = owner;
	}

	@Override
	public void call() {
	}
}
