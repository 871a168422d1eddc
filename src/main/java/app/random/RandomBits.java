package app.random;

/**
 * Bit helpers for RandomAdapter.
 */
public final class RandomBits {
    private RandomBits() {
    }

    /**
     * Keeps the upper bitCount bits of value, shifted down; bitCount 0 gives 0.
     */
    public static int mask(int value, int bitCount) {
        return (value >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
