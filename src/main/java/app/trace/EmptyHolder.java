/*
 * Empty class whose simple name CallerTrace uses as a stack-search key.
 */
package app.trace;

final class EmptyHolder {

  public EmptyHolder() {
  }
}
