/*
 * Empty package-private class with no fields or methods.
 */
package app.convert;

class Placeholder {
}
