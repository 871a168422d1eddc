package cn.zenrevik.core.modulemgr;

/**
 * A module that ModMgr hands out: init() runs once when the module is first made, release() when
 * it is dropped.
 */
public interface IModuleBase {
    void init();

    void release();
}
