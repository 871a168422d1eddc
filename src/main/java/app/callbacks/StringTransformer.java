/*
 * Maps one input string to an output string.
 */
package app.callbacks;

public interface StringTransformer {
    String transform(String input);
}
