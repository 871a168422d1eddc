package prefs;

/**
 * The play speeds the player accepts: 0.5 to 2.0.
 */
public final class SpeedRangeChecker {
    private static final float MIN_SPEED = 0.5F;
    private static final float MAX_SPEED = 2.0F;

    private SpeedRangeChecker() {
    }

    public static boolean isValidSpeed(float speed) {
        return speed >= MIN_SPEED && speed <= MAX_SPEED;
    }
}
