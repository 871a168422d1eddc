/*
 * Handles a resource of type R with a callback and returns a boolean result.
 */
package app.image.load;

public interface ResourceHandler<R> {
  interface HandleCallback {

  }

  boolean handle(R resource, HandleCallback callback);
}
