/*
 * Empty base type whose only role is to make its subclasses Serializable.
 */
package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * 扩展类
 */
public class ExtraBean implements Serializable {
    public ExtraBean() {

    }
}
