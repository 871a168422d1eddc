package com.tencent.qqmusic.sword.cmd;

/**
 * A patch command run before a patched method.
 */
public interface BeforeCmd {
    void execute(Object[] args, Object caller, int methodId);
}
