/*
 * Holds one lazily built IPlayControl, created as PlayControlImpl and initialized on the first
 * getInstance call.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

public class PlayControl {

	private static IPlayControl playControl;

	synchronized public static IPlayControl getInstance() {
		if (playControl == null) {
			playControl = new PlayControlImpl();
			playControl.init();
		}
		return playControl;
	}

}
