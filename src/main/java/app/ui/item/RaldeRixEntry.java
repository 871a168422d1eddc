/*
 * Public mutable pairing of a KwRaldeRixItem with a text label.
 */
package app.ui.item;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

public class RaldeRixEntry {

    public KwRaldeRixItem item;

    public String label;
}
