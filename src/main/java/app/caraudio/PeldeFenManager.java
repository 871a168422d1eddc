/*
 * Deprecated contract for initializing the car effect list and for reading, setting and clearing
 * the current effect.
 */
package app.caraudio;

import android.content.Context;

import java.util.List;

@Deprecated
public interface PeldeFenManager {
    void init(Context context);

    PeldeFenInfo getCurrentEffect();

    int setPeldeFen(PeldeFenInfo effect);

    void clearPeldeFen();

    List<PeldeFenInfo> getEffectList();
}
