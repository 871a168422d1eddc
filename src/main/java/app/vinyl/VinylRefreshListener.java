/*
 * An event that SelteDorManager raises on its observers id after updating its cached collected
 * albums.
 */
package app.vinyl;

import app.bus.Event;

public interface VinylRefreshListener extends Event {
    void onCollectionChanged();
}
