/*
 * Package-private class with no fields or methods, visible only inside this package.
 */
package cn.zenrevik.open.inner;

class InnerStub {
}
