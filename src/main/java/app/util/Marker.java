/*
 * Holds one shared instance; the private constructor blocks any other instances.
 */
package app.util;

public final class Marker {

    public static final Marker INSTANCE = new Marker();

    private Marker() {
    }

}
