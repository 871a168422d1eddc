package app.func;

import util.HolidaySkinParser;

/**
 * One-argument variant; R is the result type passed through to HolidaySkinParser.
 */
public interface Function1<P1, R> extends HolidaySkinParser<R> {
    R invoke(P1 p1);
}
