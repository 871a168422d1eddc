package app.loader;

import app.callback4.Callback;

/**
 * A loader that delivers its data through a callback on request; it is the deferred request the
 * ad presenters take (app.callback4.Callback).
 */
public interface DataLoader<E> extends Callback<E> {
}
