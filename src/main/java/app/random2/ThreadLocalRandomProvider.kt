package app.random2

import app.random.RandomAdapter
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Thread-local random number generator for concurrent access
 * Uses [ThreadLocalRandom.current] of the calling thread
 */
class ThreadLocalRandomProvider : RandomAdapter() {
    override fun nextInt(from: Int, until: Int): Int {
        // from is inclusive and until exclusive; throws IllegalArgumentException unless from <
        // until.
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    /**
     * Resolves the instance on each access; do not share a fetched instance across threads.
     */
    override fun getDelegate(): Random = ThreadLocalRandom.current()
}
