/*
 * Builds a kotlin Pair from two values through one generic static factory.
 */
package app.util;

import kotlin.Pair;

public final class Pairs {

    public static final <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<A, B>(first, second);
    }
}
