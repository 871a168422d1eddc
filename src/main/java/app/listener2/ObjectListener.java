/*
 * Extends the boolean callback with a second method, so implementers must handle both onChanged
 * and onResult; onResult receives a StrongLoginStrategy.
 */
package app.listener2;

import app.track.StrongLoginStrategy;

public interface ObjectListener extends BooleanListener {

    void onResult(StrongLoginStrategy strategy);
}
