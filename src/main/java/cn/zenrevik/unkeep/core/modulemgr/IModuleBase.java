package cn.zenrevik.unkeep.core.modulemgr;

/**
 * 模块必须实现此接口
 *
 */
public interface IModuleBase {
    /**
     * 初始化模块
     */
    public void init();

    /**
     * 释放模块，对应init
     */
    public void release();
}
