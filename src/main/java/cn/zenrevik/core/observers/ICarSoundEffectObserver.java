/*
 * Two callbacks report a changed sound effect, one for each kind of effect object, and each comes
 * with a flag for whether to show it.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import app.caraudio.PeldeFenInfo;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

public interface ICarSoundEffectObserver extends IObserverBase {
	public void onCarSoundEffectChanged(PeldeFenInfo effect, boolean show);

	public void onGalaxySoundEffectChanged(KwRaldeRixItem effect, boolean show);
}
