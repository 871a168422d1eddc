/*
 * Package-private subclass of ComparatorBase with no members of its own.
 */
package util.compare;

class OrderingBase extends ComparatorBase {
}
