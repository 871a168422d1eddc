package app.func;

import util.HolidaySkinParser;

/**
 * Zero-argument variant; the result type R is shared with the HolidaySkinParser parent.
 */
public interface Function0<R> extends HolidaySkinParser<R> {
    R invoke();
}
