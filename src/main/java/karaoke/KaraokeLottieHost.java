package karaoke;

/**
 * The page that hosts the karaoke guide animation on the cover (the now playing page hands itself
 * to its karaoke guide controller).
 */
public interface KaraokeLottieHost {
}
