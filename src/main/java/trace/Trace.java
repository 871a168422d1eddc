package trace;

import app.log.LogManager;

/**
 * Records a step of the app's life (a service created, a page shown) in the log.
 */
public class Trace {

    public static void record(String tag, String message) {
        LogManager.info(tag, message);
    }
}
