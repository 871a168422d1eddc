/*
 * Contract for items that expose a numeric long identifier.
 */
package app.cloudtask;

public interface IdentifiedItem {
    long getId();
}
