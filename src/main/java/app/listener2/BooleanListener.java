/*
 * Callback carrying one boolean outcome through onChanged.
 */
package app.listener2;

public interface BooleanListener {

    void onChanged(boolean success);
}
