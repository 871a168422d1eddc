/*
 * Declares an empty class with no fields or methods.
 */
package cn.zenrevik.base.db;

public class RadioListTable {
}
