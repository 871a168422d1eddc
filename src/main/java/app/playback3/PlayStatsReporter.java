package app.playback3;

import app.stats.StatsReporter;

/**
 * Play statistics: where a play started (1 the temporary list, 4 a book) and each continue-play
 * request with its play type.
 */
public final class PlayStatsReporter {
    public static final PlayStatsReporter instance = new PlayStatsReporter();

    private PlayStatsReporter() {
    }

    public void reportPlaySource(int source) {
        StatsReporter.INSTANCE.report("PLAY_SOURCE", String.valueOf(source), null);
    }

    public void reportContinue(int playType) {
        StatsReporter.INSTANCE.report("CONTINUE_PLAY", String.valueOf(playType), null);
    }
}
