/*
 * Exposes one shared SignalHandler instance for JVM signals; its handle method ignores every
 * signal it receives.
 */
package app.signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * JVM信号的处理
 */
public final class SignalCatcher implements SignalHandler
{
    public final static SignalCatcher instance = new SignalCatcher();

    private SignalCatcher()
    {
    }

    @Override
    public void handle(Signal sig)
    {
    }
}
