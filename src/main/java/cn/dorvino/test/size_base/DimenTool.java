/*
 * Public class with no fields, methods or behavior.
 */
package cn.dorvino.test.size_base;

public class DimenTool {
}
