package com.tencent.qqmusic.sword.cmd;

/**
 * A patch command run after a patched method, with the method's result.
 */
public interface AfterCmd {
    void execute(Object[] args, Object caller, int methodId, Object result);
}
