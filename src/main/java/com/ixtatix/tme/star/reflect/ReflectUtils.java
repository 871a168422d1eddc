/*
 * Reads a possibly private field, named by class and field name, from an ApplicationInfo through
 * reflection. Returns null when the class or field is missing or access fails.
 */
package com.ixtatix.tme.star.reflect;

import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;

public abstract class ReflectUtils {

    /**
     * getDeclaredField searches only the named class, not its superclasses. Exceptions other than
     * the five caught ones, such as a class initializer failure, still propagate.
     */
    public static Object getFieldValue(String className, ApplicationInfo applicationInfo, String fieldName) {
        Class<?> clazz;
        Object packageParser2;
        try {
            clazz = Class.forName(className);
            Field packageParser = clazz.getDeclaredField(fieldName);
            packageParser.setAccessible(true);
            packageParser2 = packageParser.get(applicationInfo);
        } catch (SecurityException e) {
            return null;
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }

        return packageParser2;
    }
}
