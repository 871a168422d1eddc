package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.audioeffect.PeldeFen;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

/**
 * Sound effect change callbacks for car effects and galaxy super sound items.
 */
public interface ICarSoundEffectObserver extends IObserverBase {
	/**
	 * The show flag comes with the effect that was changed.
	 */
	public void onCarSoundEffectChanged(PeldeFen effect, boolean show);

	public void onGalaxySoundEffectChanged(KwRaldeRixItem effect, boolean show);
}
