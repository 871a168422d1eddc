/*
 * Contract for reading and updating car effect parameters by type, and for checking whether an
 * effect is enabled for a context.
 */
package app.peldefen;

import android.content.Context;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

public interface PeldeFenRepository {
    CarEffxParams getParam(int type);

    boolean updateParam(int type, CarEffxParams params);

    boolean isEffectEnabled(Context context, int effectId);
}
