package com.tencent.qqmusic.sword.cmd;

/**
 * A patch command run instead of a patched method; its result is the method's result.
 */
public interface ReplaceCmd {
    Object execute(Object[] args, Object caller, int methodId);
}
