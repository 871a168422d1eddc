package util;

/**
 * Receives one value, such as a size that has just been measured.
 */
public interface ValueConsumer<T> {
    void accept(T value);
}
