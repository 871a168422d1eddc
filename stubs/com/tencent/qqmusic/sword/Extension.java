// Stand-in for the QQMusic "Sword" hot-fix runtime (com.tencent.qqmusic.sword, not served). No
// patch is ever loaded in this build: no method is switched to a patch and every proxy call
// reports "not supported", so the original method body runs.
package com.tencent.qqmusic.sword;

/** A patch handler that SwordProxy hands proxied calls to. */
public interface Extension {
    boolean isSupportMoreArg(Object[] args, Object caller, int methodId);

    boolean isSupportOneArg(Object arg, Object caller, int methodId);

    Object accessDispatchMoreArg(Object[] args, Object caller, int methodId, CallbackResult isAlreadyCallSelf);

    Object accessDispatchOneArg(Object arg, Object caller, int methodId, CallbackResult isAlreadyCallSelf);

    String describeSelfFunction();

    void notifyListner(String desc);

    /** What a dispatch did with the original method: entered it, returned from it, or its exception. */
    class CallbackResult {
        public boolean hasCallSelf;
        public boolean hasCallSelfFinish;
        public RuntimeException throwable;
    }
}
