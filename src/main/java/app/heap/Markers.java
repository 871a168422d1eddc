/*
 * Declares an empty final class with no members or behaviour.
 */
package app.heap;

public final class Markers {
}
