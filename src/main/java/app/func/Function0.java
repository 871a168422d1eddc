package app.func;

import kotlin.Function;

/**
 * Zero-argument variant; the result type R is shared with the Function parent.
 */
public interface Function0<R> extends Function<R> {
    R invoke();
}
