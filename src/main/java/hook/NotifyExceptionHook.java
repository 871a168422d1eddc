/*
 * Replaces the mCallback of the main ActivityThread's mH handler through reflection. Messages
 * whose what equals the platform's SCHEDULE_CRASH constant are then logged and consumed instead of
 * reaching mH's own handling. Handler.dispatchMessage asks mCallback first and stops when it
 * returns true. install() reads that constant first and swaps the callback only if the read
 * succeeds. The shared scheduleCrashWhat and processName fields are set during install and read by
 * the callback on each message.
 */
package hook;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.log.LogManager;

import cn.zenrevik.base.util.ProcessUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * hook ActivityThread.H 的 mCallback，拦截 SCHEDULE_CRASH 消息
 */
public class NotifyExceptionHook {
    private static final String TAG = "NotifyExceptionHook";
    private static boolean hooked = false;
    private static int scheduleCrashWhat = 0;   //用于保存ActivityThread#H#SCHEDULE_CRASH字段的value
    private static String processName;

    /**
     * 使用反射加载ActivityThread.H 中crashwhat 的值
     */
    @SuppressLint("PrivateApi")
    private static boolean loadScheduleCrashWhat() {
        // The return value is inverted: true means the constant could not be read and install()
        // must stop.
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread$H");
            Field field = cls.getDeclaredField("SCHEDULE_CRASH"); //通过反射获取ActivityThread.H 的 SCHEDULE_CRASH 字段
            // SCHEDULE_CRASH is a static field, so get(null) reads it without an instance.
            scheduleCrashWhat = (Integer) field.get(null);
            LogManager.warn(TAG, "getScheduleCrashInt sCrashMsgWhat : " + scheduleCrashWhat);
        } catch(Exception e) {
            LogManager.errorWithThrowable(TAG, "getScheduleCrashInt Exception", e);
            return true;
        }
        return false;
    }

    /**
     * install(): 安装自定义的callback,hook掉ActivityThread.H的callback
     */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static void install() {
        // The flag is set before any reflection, so a failed install is never retried.
        if (hooked) return;
        hooked = true;
        /*主线程的消息队列(Looper.getQueue())中的消息,Looper.loop()中依次取出来分发的目标是ActivityThread的字段H(event)*/
        try {
            if (loadScheduleCrashWhat()) return;
            Class<?> activitythread_c = Class.forName("android.app.ActivityThread");//getClass for the ActivityThread
            Method at_m = activitythread_c.getDeclaredMethod("currentActivityThread");
            at_m.setAccessible(true);
            Field field_H = activitythread_c.getDeclaredField("mH");

            field_H.setAccessible(true);//通过反射获取ActivityThread的字段H(event)
            // currentActivityThread is static, so invoke(null) returns the running ActivityThread,
            // whose mH is read here.
            Handler thread = (Handler)field_H.get(at_m.invoke(null));//取得当前ActivityThread的mH
            Class<?> handler = Class.forName("android.os.Handler");//getClass for Handler
            // mCallback is declared on Handler itself, not on mH's subclass, so it is looked up on
            // android.os.Handler.
            Field field_mCallback = handler.getDeclaredField("mCallback");
            field_mCallback.setAccessible(true);
            // Overwrites whatever callback mH held before.
            field_mCallback.set(thread, new CrashMessageCallback());//将Callback(hook)赋给ActivityThread的字段H(event)
            processName = ProcessUtils.getCurrentProcessName();
            LogManager.warn(TAG, "set Callback success " + processName);
        } catch(Exception e) {
            LogManager.errorWithThrowable(TAG, "set Callback Exception", e);
        }
    }

    /**
     * CrashMessageCallback 拦截 SCHEDULE_CRASH 消息，只打印日志
     */
    private static class CrashMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) { //处理 msg.what=sCrashMsgWhat 的消息
            if(message == null) return false;
            // The nonzero check keeps messages with what 0 from being consumed while the constant
            // is unset.
            if(message.what == scheduleCrashWhat && scheduleCrashWhat != 0) {
                Object obj = message.obj;
                if (obj instanceof String) {
                    String errorMsg = (String)obj;
                    LogManager.warn(TAG,processName+" handleMessage errorMsg : "+errorMsg);
                }
                // The message is consumed whether or not obj is a String, so mH never handles it.
                return true;
            }
            // Returning false lets Handler fall through to mH's own handleMessage.
            return false;
        }
    }
}
