/*
 * Singleton factory reached through INSTANCE; its create method returns null for every listener it
 * is given.
 */
package app.factory;

import app.player8.PlayerEngine;
import app.player8.PlayerEventListener;

public final class AdFactory {
    public static final AdFactory INSTANCE = new AdFactory();
    private AdFactory() {
    }

    public final PlayerEngine create(PlayerEventListener playerEventListener) {
        return null;
    }



}
