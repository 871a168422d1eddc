/*
 * Module contract for the search manager, covering reads of and additions to search history.
 */
package cn.zenrevik.mod.search;

import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.List;

public abstract interface ISearchMgr extends IModuleBase {
    public abstract List getHistory();

    public abstract void addHistory(String history);
}
