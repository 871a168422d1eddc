/*
 * Contract for updating, resetting with a Context, and reading car effect parameter sets, each
 * addressed by effect id.
 */
package cn.zenrevik.unkeep.mod.audioeffect;

import android.content.Context;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

public interface IEffectEditable {
	public abstract boolean updateCarEffxParams(int effectid, CarEffxParams params);

	public abstract boolean resetCarEffxParams(Context context, int effectid);

	public abstract CarEffxParams getCarEffxParams(int effectid);
}
