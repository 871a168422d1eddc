/*
 * Reads data in three phases (a header, chunks into a caller buffer, then a footer), each returned
 * as a bounded Chunk or null.
 */
package cn.zenrevik.base.http

import java.io.IOException

interface ChunkSource {

    class Chunk(
        val data: ByteArray,
        val start: Int,
        val end: Int
    )

    @Throws(IOException::class)
    fun readHeader(): Chunk?

    @Throws(IOException::class)
    fun readChunk(dst: ByteArray, offset: Int, len: Int): Chunk?

    @Throws(IOException::class)
    fun readFooter(): Chunk?
}
