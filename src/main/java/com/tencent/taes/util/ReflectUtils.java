package com.tencent.taes.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public final class ReflectUtils {
    private ReflectUtils() {
        //工具类 避免被其他类生成对象
    }

    /**
     * 调用对象的某个方法(可以是公有的，私有的，受保护是的方法)
     *
     * @param obj            要调用的对象
     * @param clazz          不是子类,则非法！
     * @param methodName     方法全名
     * @param parameterTypes 方法中参数的Class对象
     * @param args           参数列表
     * @param <T>            反射到的返回值
     * @return 方法的返回值
     * @throws java.lang.IllegalArgumentException    当target不是obj父类，则抛出异常
     * @throws java.lang.IllegalAccessException      当访问非法
     * @throws java.lang.NoSuchMethodException       找不到该方法
     * @throws java.lang.reflect.InvocationTargetException 当相应方法调用出错
     */
    public static <T> T methodInvoke(Object obj, Class clazz,String methodName,
                                     Class[] parameterTypes, Object[] args)
            throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // Walks up from the runtime class to clazz, because getDeclaredMethod only sees methods
        // declared on that exact class, not inherited ones.
        Class cls = obj.getClass();
        while (cls != null && !cls.equals(clazz)) {
            cls = cls.getSuperclass();
        }
        // Reached when clazz is neither obj's class nor one of its superclasses; interfaces never
        // match here because getSuperclass skips them.
        if (cls == null) {
            throw new IllegalArgumentException("The target is not a super class of obj");
        } else {
            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // A primitive return value comes back boxed; casting to the wrong T fails only at the
            // caller's assignment.
            return (T) method.invoke(obj, args);
        }
    }
    /**
     * 调用对象方法的简单api
     *
     * @param obj            要调用的对象
     * @param methodName     方法全名
     * @param parameterTypes 方法中参数的Class对象
     * @param args           参数列表
     * @param <T>            反射到的返回值
     * @return 方法的返回值
     * @throws java.lang.IllegalAccessException      当访问非法
     * @throws java.lang.NoSuchMethodException       找不到该方法
     * @throws java.lang.reflect.InvocationTargetException 当相应方法调用出错
     */
    public static <T> T methodInvoke(Object obj, String methodName,
                                     Class[] parameterTypes, Object[] args)
            throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // Looks only at methods declared on obj's own class, so an inherited method throws
        // NoSuchMethodException here.
        return methodInvoke(obj,obj.getClass(),methodName,parameterTypes,args);
    }

    /**
     * 获取对象中私有的属性值(也可以是公有的，建议使用getter方法)。通过此方法我们不需要提供对应的getter setter方法
     *
     * @param obj        对象
     * @param clazz      不是子类,则非法！
     * @param fieldName  属性名称
     * @param <T>        属性值的类型
     * @return 私有属性的值，找不到目标父类时返回null
     * @throws NoSuchFieldException     找不到该属性
     * @throws IllegalAccessException   访问非法
     */
    public static <T> T getFieldValue(Object obj, Class clazz,String fieldName) throws IllegalAccessException,
            NoSuchFieldException {
        Class cls = obj.getClass();
        while (cls != null && !cls.equals(clazz)) {
            cls = cls.getSuperclass();
        }
        // Unlike methodInvoke, a class outside the hierarchy yields null instead of an exception,
        // so null can mean either a missing target class or a field holding null.
        if (cls == null) {
            return null;
        } else {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(obj);
        }
    }

    /**
     * 获取对象的属性
     *
     * @param obj       对象
     * @param fieldName 属性名称
     * @param <T>       属性值的类型
     * @return 私有属性的值
     * @throws java.lang.IllegalAccessException   访问非法
     * @throws java.lang.NoSuchFieldException     找不到该属性
     */
    public static <T> T getFieldValue(Object obj,String fieldName) throws IllegalAccessException,
            NoSuchFieldException {
        // Inherited fields are not found this way; pass the declaring class to the three-argument
        // form.
        return getFieldValue(obj, obj.getClass(), fieldName);
    }


    /**
     * 获取对象的新实例
     *
     * @param className      类的全名
     * @param parameterTypes 方法的参数类型
     * @param args           参数
     * @throws java.lang.ClassNotFoundException      找不到该类
     * @throws java.lang.IllegalAccessException      当访问非法
     * @throws java.lang.InstantiationException      类实例化出错
     * @throws java.lang.NoSuchMethodException       没有该方法
     * @throws java.lang.reflect.InvocationTargetException 当调用出错
     */

    public static <T> T constructorNewInstance(String className, Class[] parameterTypes, Object[] args)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {

        Class<?> cls = Class.forName(className);
        // getDeclaredConstructor also finds private constructors, and setAccessible lets them be
        // called.
        Constructor<?> constructor = cls.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return (T) constructor.newInstance(args);
    }

    /**
     * 设置属性的值，这里的Field属性可以是私有的，公有的。建议不要给一些常量设置值，除非你知道你在做什么
     *
     * @param obj       对象
     * @param fieldName 属性名称
     * @param value     属性值
     * @throws java.lang.NoSuchFieldException   没有该属性
     * @throws java.lang.IllegalAccessException 访问非法
     */
    public static void setFieldValue(Object obj, String fieldName, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        Class cls = obj.getClass();
        // Only fields declared on obj's runtime class are searched, so a field inherited from a
        // superclass throws NoSuchFieldException.
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }
}
