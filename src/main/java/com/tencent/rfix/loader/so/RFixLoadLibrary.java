package com.tencent.rfix.loader.so;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

/**
 * Puts a patch's native library folder first on a class loader's library path, so that
 * System.loadLibrary finds the patched libraries.
 */
public class RFixLoadLibrary {

    public static void installNativeLibraryPath(ClassLoader classLoader, File folder) throws Exception {
        if (folder == null || !folder.exists()) {
            return;
        }
        Field pathListField = findField(classLoader.getClass(), "pathList");
        Object pathList = pathListField.get(classLoader);
        Method addNativePath = pathList.getClass().getDeclaredMethod("addNativePath", java.util.Collection.class);
        addNativePath.setAccessible(true);
        addNativePath.invoke(pathList, Collections.singletonList(folder.getAbsolutePath()));
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name + " not found in " + clazz);
    }
}
