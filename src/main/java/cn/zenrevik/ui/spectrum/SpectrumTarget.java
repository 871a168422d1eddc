/*
 * Hooks the spectrum handler calls on the view it drives.
 */
package cn.zenrevik.ui.spectrum;

public interface SpectrumTarget {

    void start();

    long measureDrawTime();

    boolean isLayoutReady();

}
