/*
 * Holds one Runnable and one Listener as plain mutable fields. The Listener receives start,
 * success, error and stop events for the held action.
 */
package app.playcontrol;

public final class ActionHolder {

    private Runnable runnable;
    private ActionHolder.Listener listener;

    public final Runnable getRunnable() {
        return this.runnable;
    }

    public final void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public final ActionHolder.Listener getListener() {
        return this.listener;
    }

    public final void setListener(ActionHolder.Listener listener) {
        this.listener = listener;
    }

    public interface Listener {


        void onStart();

        void onSuccess();

        void onError();

        void onStop();
    }
}
