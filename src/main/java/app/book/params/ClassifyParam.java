/*
 * Empty parameter; getClassifyList sends a fresh instance with nothing set.
 */
package app.book.params;

public class ClassifyParam extends BaseParam {
}
