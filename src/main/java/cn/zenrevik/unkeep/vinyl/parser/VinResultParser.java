/*
 * Declares VinResultParser, a class with no fields or methods.
 */
package cn.zenrevik.unkeep.vinyl.parser;

public class VinResultParser {
}
