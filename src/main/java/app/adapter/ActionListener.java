/*
 * Declares one callback, perform, that takes no arguments and returns nothing.
 */
package app.adapter;

public interface ActionListener {
    void perform();
}
