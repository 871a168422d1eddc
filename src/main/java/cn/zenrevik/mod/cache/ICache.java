/*
 * Contract for a named, sized, clearable cache entry with checked and selectable flags; setSize
 * chains.
 */
package cn.zenrevik.mod.cache;

import java.io.Serializable;

public interface ICache extends Serializable {
    void clear();

    ICache setSize(long size);

    String getName();

    long getSize();

    boolean isChecked();

    boolean isSelectable();

    void setChecked(boolean checked);
}
