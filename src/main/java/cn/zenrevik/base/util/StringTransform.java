/*
 * A single-method contract mapping one string to another, which a lambda can implement.
 */
package cn.zenrevik.base.util;

public interface StringTransform {

  String transform(String original);
}
