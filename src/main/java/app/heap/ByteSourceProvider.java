/*
 * Opens a BufferedSource; openSource may throw FileNotFoundException.
 */
package app.heap;

import app.io.BufferedSource;

import java.io.FileNotFoundException;

public interface ByteSourceProvider {
    BufferedSource openSource() throws FileNotFoundException;
}
