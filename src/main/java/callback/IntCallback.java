/*
 * Single-method callback that receives an int result.
 */
package callback;

public interface IntCallback {
    void onResult(int result);
}
