/*
 * Empty common supertype of the request parameters; executeRequest in BookApiImpl takes any
 * subclass as its request config.
 */
package app.book.params;

public class BaseParam {
}
