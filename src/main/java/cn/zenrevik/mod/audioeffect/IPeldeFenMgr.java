/*
 * Contract for the PeldeFen effect manager: init with a Context, list the available effects, and
 * select, read or close the current one.
 */
package cn.zenrevik.mod.audioeffect;

import app.caraudio.PeldeFenInfo;

import android.content.Context;

import java.util.List;

public interface IPeldeFenMgr {
    void closePeldeFen();

    PeldeFenInfo getCurrentEffect();

    void init(Context context);

    boolean isInited();

    List<PeldeFenInfo> list();

    void setPeldeFen(PeldeFenInfo peldeFen);
}
