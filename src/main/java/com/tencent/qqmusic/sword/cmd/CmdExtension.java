/*
 * Intercepts calls that are identified by an integer method id and runs registered commands around
 * them. For a supported id, dispatch first runs every before command. It then runs either the
 * replace command, or, when after commands exist and no replacement ran, the original method found
 * by reflection. Last, every after command gets that result. A per-thread mark holds the id
 * currently being executed, so the original method re-entering the proxy is not intercepted again.
 * Caller class and method names come from a stack walk past the proxy frame and are cached by id
 * in static maps, together with the resolved Method.
 */
package com.tencent.qqmusic.sword.cmd;

import android.text.TextUtils;

import com.tencent.qqmusic.sword.Extension;
import com.tencent.qqmusic.sword.IPatchCmdDesc;
import com.tencent.qqmusic.sword.SwordLog;
import com.tencent.qqmusic.sword.SwordProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class CmdExtension implements Extension {

    private static final String TAG = "Sword##CmdExtension";

    /**
     * Id of the method this thread is currently running through a replacement or a reflective
     * call, or METHOD_INIT when there is none. isSupport reads it, and dispatch sets it and then
     * restores it.
     */
    private ThreadLocal<Integer> mThreadCallRecord = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return METHOD_INIT;
        }
    };

    /**
     * Static caches keyed by method id and shared by all threads. Either stack walk fills both
     * name maps at once, so a lookup of one name also serves the other.
     */
    private static final ConcurrentHashMap<Integer, String> mGlobalMethodId2ClassName = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, String> mGlobalMethodId2MethodName = new ConcurrentHashMap<>();
    /**
     * Holds the Method resolved for an id. An entry is added only after a lookup succeeds.
     */
    private static final ConcurrentHashMap<Integer, MethodInfo> mGlobalReflectMethodId2MethodName = new ConcurrentHashMap<>();
    /**
     * Sentinel that is compared with equals, so its value of -1 matters and its identity does not.
     */
    private static final Integer METHOD_INIT = new Integer(-1);
    private CmdManager cmdManager = CmdManager.getInstance();

    /**
     * Volatile so that the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile CmdExtension mInstance = null;

    private CmdExtension() {

    }

    /**
     * On a cache miss, walks the stack from the innermost frame. After a SwordProxy frame whose
     * method name starts with "proxy" and contains "Arg", the next frame is taken as the
     * intercepted method. If no such frame is found, it returns null and caches nothing, so the
     * next call walks the stack again.
     */
    private String getCurrCallerClassName(Integer methodId) {
        if (mGlobalMethodId2ClassName.containsKey(methodId)) {
            return mGlobalMethodId2ClassName.get(methodId);
        }
        StackTraceElement[] currStackTrace = new Throwable().getStackTrace();
        boolean find = false;
        for (StackTraceElement element : currStackTrace) {
            if (find) {
                String stackTraceElement = element.getClassName();
                String methodName = element.getMethodName();
                mGlobalMethodId2ClassName.put(methodId, stackTraceElement);
                mGlobalMethodId2MethodName.put(methodId, methodName);
                return stackTraceElement;
            }
            String methodName = element.getMethodName();
            if (TextUtils.equals(element.getClassName(), SwordProxy.class.getName()) && methodName != null && methodName.startsWith("proxy") && methodName.contains("Arg")) {
                find = true;
            }
        }
        return null;
    }

    /**
     * Performs the same walk as getCurrCallerClassName and fills the same two caches, but returns
     * the method name.
     */
    private String getCurrCallerMethodName(Integer methodId) {
        if (mGlobalMethodId2MethodName.containsKey(methodId)) {
            return mGlobalMethodId2MethodName.get(methodId);
        }
        StackTraceElement[] currStackTrace = new Throwable().getStackTrace();
        boolean find = false;
        for (StackTraceElement element : currStackTrace) {
            if (find) {
                String stackTraceElement = element.getClassName();
                String methodName = element.getMethodName();
                mGlobalMethodId2ClassName.put(methodId, stackTraceElement);
                mGlobalMethodId2MethodName.put(methodId, methodName);
                return methodName;
            }
            String methodName = element.getMethodName();
            if (TextUtils.equals(element.getClassName(), SwordProxy.class.getName()) && methodName != null && methodName.startsWith("proxy") && methodName.contains("Arg")) {
                find = true;
            }
        }
        return null;
    }

    /**
     * Double-checked locking. Note that the lock taken is CmdManager.class, not this class.
     */
    public static CmdExtension getInstance() {
        if (mInstance == null) {
            synchronized (CmdManager.class) {
                if (mInstance == null) {
                    mInstance = new CmdExtension();
                }
            }
        }
        return mInstance;
    }

    /**
     * Supported only if the manager supports the id and this thread is not already running that
     * same id. For example, with a mark of 42, id 42 gives false, so the original method's own
     * call passes through, while id 7 gives true. With no mark (-1), every supported id gives
     * true.
     */
    private boolean isSupport(int methodId) {
        boolean result = cmdManager.isSupport(methodId);
        if (result) {
            Integer currThreadMethodId = mThreadCallRecord.get();
            boolean a = currThreadMethodId.equals(METHOD_INIT);
            boolean b = currThreadMethodId.equals(methodId);
            result = a || !b;
        }
        return result;
    }

    @Override
    public boolean isSupportMoreArg(Object[] args, Object caller, int methodId) {
        return isSupport(methodId);
    }

    @Override
    public boolean isSupportOneArg(Object arg, Object caller, int methodId) {
        return isSupport(methodId);
    }

    @Override
    public Object accessDispatchMoreArg(Object[] args, Object caller, int methodId, CallbackResult isAlreadyCallSelf) {
        Object invokeResult = null;
        boolean hasInvoke = false;
        ArrayList<BeforeCmd> beforeCmdList = cmdManager.getBeforeCmd(methodId);
        if (beforeCmdList != null) {
            for (BeforeCmd beforeCmd : beforeCmdList) {
                // Each before command's exception is swallowed, so one failure does not stop the
                // others or the call.
                try {
                    beforeCmd.execute(args, caller, methodId);
                } catch (Throwable e) {
                    //ignore
                }
            }
        }
        ReplaceCmd replaceCmd = cmdManager.getReplaceCmd(methodId);
        if (replaceCmd != null) {
            hasInvoke = true;
            // Marks this thread for the duration of the replacement, so a call back to the
            // original method from inside it is not intercepted again. The finally block restores
            // the previous mark even when execute throws.
            Integer prevMethodId = mThreadCallRecord.get();
            mThreadCallRecord.set(methodId);
            try {
                // hasCallSelf is set before execute and hasCallSelfFinish only after it returns.
                // If execute throws, finish stays false and the exception propagates, which skips
                // the after commands.
                isAlreadyCallSelf.hasCallSelf = true;
                invokeResult = replaceCmd.execute(args, caller, methodId);
                isAlreadyCallSelf.hasCallSelfFinish = true;
                SwordLog.getInstance().logI(TAG,"accessDispatchMoreArg methodId = " +methodId +",ReplaceCmd.execute() invokeResult = " + invokeResult);
            } finally {
                mThreadCallRecord.set(prevMethodId);
            }
        }
        ArrayList<AfterCmd> afterCmdList = cmdManager.getAfterCmd(methodId);
        if (afterCmdList != null) {
            // The original method is invoked reflectively only when no replace command already
            // produced a result.
            if (!hasInvoke) {
                String className = null;
                String methodName = null;
                Class[] paramsClassTypes = null;
                Method method = null;
                // The mark is saved here so the finally block can restore it however the block
                // below exits.
                Integer prevMethodId = mThreadCallRecord.get();
                try {
                    if (mGlobalReflectMethodId2MethodName.containsKey(methodId)) {
                        MethodInfo methodInfo = mGlobalReflectMethodId2MethodName.get(methodId);
                        if (null != methodInfo) {
                            method = methodInfo.method;
                        }
                    }
                    if (method == null) {
                        // Parameter types come from the first after command, and only if it is an
                        // IPatchCmdDesc. Otherwise they stay null, and getDeclaredMethod treats
                        // null as no parameters.
                        if (afterCmdList.size() > 0) {
                            AfterCmd afterCmd = afterCmdList.get(0);
                            if (afterCmd != null && afterCmd instanceof IPatchCmdDesc) {
                                paramsClassTypes = ((IPatchCmdDesc) afterCmd).getTargetMethodParamsClassTypes(methodId);
                            }
                        }
                        className = getCurrCallerClassName(methodId);
                        methodName = getCurrCallerMethodName(methodId);
                        SwordLog.getInstance().logI(TAG, "accessDispatch" + " methodId = " + methodId + ",className = " + className + ",methodName = " + methodName);
                        // If the stack walk failed, this returns null at once, and the after
                        // commands do not run. The finally block still restores the mark.
                        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
                            return null;
                        }
                        // A ClassNotFoundException here falls to the Throwable catch. Method stays
                        // null and the after commands run with a null result.
                        Class<?> cls = Class.forName(className);
                        // Walks from the caller class up through its superclasses until
                        // getSuperclass returns null. An exact signature match wins at once.
                        // Otherwise, if nothing has been chosen yet, a by-name scan of that class
                        // keeps a unique match and drops an ambiguous one. For example, if the
                        // class declares bar(int) and bar(String) and the types are null, the
                        // exact lookup fails and the scan finds two, so method is reset to null
                        // and the superclass is tried. A unique name match found lower down is
                        // still replaced by any exact match found higher up.
                        do {
                            if (cls != null) {
                                Method intMethod = null;
                                try {
                                    intMethod = cls.getDeclaredMethod(methodName, paramsClassTypes);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    SwordLog.getInstance().logI(TAG, "find method not find class." + "name = " + cls.getName() + "，id = " + methodId + ",method = " + methodName);
                                }
                                if (null != intMethod) {
                                    method = intMethod;
                                    break;
                                } else {
                                    boolean isMethodSame = false;
                                    if (null == method) {
                                        try {
                                            Method[] methodArr = cls.getDeclaredMethods();
                                            if (null != methodArr) {
                                                for (Method iMethod : methodArr) {
                                                    if (methodName.equals(iMethod.getName())) {
                                                        if (isMethodSame) {
                                                            method = null;
                                                        } else {
                                                            method = iMethod;
                                                        }
                                                        isMethodSame = true;
                                                    }
                                                }
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    cls = cls.getSuperclass();
                                }
                            } else {
                                break;
                            }
                        } while (true);
                        // The resolved method is cached by id, so later calls skip both the stack
                        // walk and the lookup.
                        if (null != method) {
                            // Made accessible so that private targets can be invoked. It is cached
                            // in this state.
                            if (!method.isAccessible()) {
                                method.setAccessible(true);
                            }
                            MethodInfo mi = new MethodInfo();
                            mi.method = method;
                            mGlobalReflectMethodId2MethodName.put(methodId, mi);
                        }
                    }
                    if (null != method) {
                        // The mark is set before invoking, so when the original method re-enters
                        // the proxy with this id, isSupport returns false and the real body runs.
                        mThreadCallRecord.set(methodId);
                        isAlreadyCallSelf.hasCallSelf = true;
                        // A method that declares no parameters is invoked without args, even if
                        // args is non-null.
                        if (method.getParameterTypes().length > 0) {
                            invokeResult = method.invoke(caller, args);
                        } else {
                            invokeResult = method.invoke(caller);
                        }
                        isAlreadyCallSelf.hasCallSelfFinish = true;
                    } else {
                        SwordLog.getInstance().logE(TAG, "find method is null,methodId = " + methodId + ",paramsClassTypes = " + paramsClassTypes + ",className = " + className + ",methodName = " + methodName);
                    }
                } catch (InvocationTargetException e) {
                    isAlreadyCallSelf.hasCallSelfFinish = true;
                    // hand a runtime exception thrown by the target back to the caller
                    Throwable targetException = e.getTargetException();
                    if (targetException != null && targetException instanceof RuntimeException) {
                        isAlreadyCallSelf.throwable = (RuntimeException) targetException;
                    }
                } catch (IllegalAccessException e) {
                    //ignore
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Restores the caller's mark, including after a nested dispatch or an
                    // exception.
                    mThreadCallRecord.set(prevMethodId);
                }
            }
            // After commands get invokeResult, which is null if the method was not found or the
            // invocation failed. Their exceptions are swallowed.
            for (AfterCmd afterCmd : afterCmdList) {
                try {
                    afterCmd.execute(args, caller, methodId, invokeResult);
                } catch (Throwable e) {
                    //ignore
                }
            }
        }
        return invokeResult;

    }

    @Override
    public Object accessDispatchOneArg(Object arg, Object caller, int methodId, CallbackResult isAlreadyCallSelf) {
        // Wraps the single argument in a one-element array. A target with no parameters is still
        // invoked without args.
        return accessDispatchMoreArg(new Object[]{arg}, caller, methodId, isAlreadyCallSelf);
    }

    @Override
    public String describeSelfFunction() {
        return TAG;
    }

    @Override
    public void notifyListner(String desc) {

    }

    /**
     * Wraps the resolved Method as the value type of the per-id cache.
     */
    private class MethodInfo {
        Method method = null;
    }
}
