/*
 * Adds nothing to ResourceHandler and only gives it a name in this package.
 */
package app.imageloader.skin;

import app.image.load.ResourceHandler;

public interface ResourceTransition<R> extends ResourceHandler<R> {
}
