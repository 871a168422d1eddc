package com.lordaren.fireeye.lib.base.util;

import com.lordaren.fireeye.lib.base.FireEyeLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads hidden fields and calls hidden methods of framework objects; null when that fails.
 */
public final class ReflectUtil {
    private static final String TAG = "FireEye.ReflectUtil";

    private ReflectUtil() {
    }

    public static Object getObjectFieldValue(Object obj, String fieldName) {
        if (obj == null || fieldName == null) {
            return null;
        }
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (Throwable t) {
                FireEyeLog.e(TAG, "[getObjectFieldValue] " + fieldName + " err=", t);
                return null;
            }
        }
        return null;
    }

    /**
     * Calls the method named methodName that takes args.length parameters; static methods are
     * called without a receiver.
     */
    public static Object invoke(Object obj, String methodName, Object[] args) {
        if (obj == null || methodName == null) {
            return null;
        }
        int count = args == null ? 0 : args.length;
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                    try {
                        method.setAccessible(true);
                        Object receiver = Modifier.isStatic(method.getModifiers()) ? null : obj;
                        return method.invoke(receiver, args);
                    } catch (Throwable t) {
                        FireEyeLog.e(TAG, "[invoke] " + methodName + " err=", t);
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
