/*
 * Public-field holder that pairs two int resource fields with a KwRaldeRixItem.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

public class GalaxySoundEffectItem {
    public int iconRid;
    public int drawableRid;
    public KwRaldeRixItem raldeRixItem;
}
