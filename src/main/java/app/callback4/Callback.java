/*
 * Its single request method takes an app.ixravio.Callback with the same type parameter.
 */
package app.callback4;

public interface Callback<E> {
    void request(app.ixravio.Callback<E> callback);
}
