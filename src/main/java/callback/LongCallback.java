/*
 * Single-method callback that receives a long value.
 */
package callback;

public interface LongCallback {
    void onResult(long value);
}
