/*
 * Implements start and release as no-ops, so calling them has no effect.
 */
package app.resource;

public class ResourceHolderImpl implements ResourceHolder {
    @Override
    public void start() {

    }

    @Override
    public void release() {

    }
}
