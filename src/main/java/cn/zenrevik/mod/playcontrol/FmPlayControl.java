/*
 * Holds one lazily built IFmPlayControl, created as FmPlayControlImpl and initialized on the first
 * getInstance call.
 */
package cn.zenrevik.mod.playcontrol;

public class FmPlayControl {


    private static IFmPlayControl playControl;

    synchronized public static IFmPlayControl getInstance() {
        if (playControl == null) {
            playControl = new FmPlayControlImpl();
            playControl.init();
        }
        return playControl;
    }

}
