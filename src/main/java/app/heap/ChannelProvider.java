/*
 * Opens a Channel; openChannel may throw FileNotFoundException.
 */
package app.heap;

import java.io.FileNotFoundException;

public interface ChannelProvider {
    Channel openChannel() throws FileNotFoundException;
}
