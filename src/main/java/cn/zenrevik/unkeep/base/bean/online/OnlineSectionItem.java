/*
 * Declares an empty public class with no fields or methods.
 */
package cn.zenrevik.unkeep.base.bean.online;

public class OnlineSectionItem {
}
