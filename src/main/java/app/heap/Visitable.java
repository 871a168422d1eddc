/*
 * Lets an implementing type accept a HostResolver passed in as the visitor.
 */
package app.heap;

public interface Visitable {
    void accept(HostResolver visitor);
}
