/*
 * Joins both ways of opening heap data: as a BufferedSource or as a Channel.
 */
package app.heap;

public interface HeapFileSource extends ByteSourceProvider, ChannelProvider {
}
