package app.lifecycle;

/**
 * Base for {@link Releasable} implementations with nothing to release.
 */
public abstract class BaseReleasable implements Releasable {
    /**
     * Does nothing, so subclasses only implement accept unless they hold resources.
     */
    @Override
    public void release() {}
}
