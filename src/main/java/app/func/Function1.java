package app.func;

import kotlin.Function;

/**
 * One-argument variant; R is the result type passed through to Function.
 */
public interface Function1<P1, R> extends Function<R> {
    R invoke(P1 p1);
}
