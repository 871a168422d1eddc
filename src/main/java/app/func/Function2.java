package app.func;

import util.HolidaySkinParser;

/**
 * Two-argument variant; parameters arrive in declaration order P1, P2.
 */
public interface Function2<P1, P2, R> extends HolidaySkinParser<R> {
    R invoke(P1 p1, P2 p2);
}
