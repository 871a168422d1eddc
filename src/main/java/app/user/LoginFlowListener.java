/*
 * Receives string events and start, stop and finish signals.
 */
package app.user;

public interface LoginFlowListener {

    void onEvent(String event);

    void onStart();

    void onStop();

    void onFinish();
}
