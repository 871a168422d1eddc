/*
 * Module contract for reading the search history list and adding one entry to it.
 */
package cn.zenrevik.unkeep.search;

import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

import java.util.List;

public interface ISearchMgr extends IModuleBase {
    /**
     * 得到搜索历史
     */
    public abstract List<String> getSearchHistory();

    /**
     * 添加历史纪录
     */
    public abstract void addSearchHistory(String historyStr);
}
