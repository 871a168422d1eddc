/*
 * Declares an empty public class, with no fields, constructors or methods.
 */
package cn.zenrevik.unkeep.vip.web;

public class JsInterface {}
