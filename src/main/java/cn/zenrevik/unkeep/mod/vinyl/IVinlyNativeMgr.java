/*
 * Empty interface that only names the vinyl native manager type.
 */
package cn.zenrevik.unkeep.mod.vinyl;

public interface IVinlyNativeMgr {
}
