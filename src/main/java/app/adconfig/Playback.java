/*
 * Plays, stops and releases items of an ItemInfo subtype; the nested callbacks report a change,
 * progress as current of total, or completion, each receiving the Playback.
 */
package app.adconfig;

import model.ItemInfo;

public interface Playback<T extends ItemInfo> {
    void stop();

    void release();

    int play(T item);

    public interface Listener {
        void onChanged(Playback<?> playback);
    }

    public interface ProgressCallback {
        void onProgress(Playback<?> playback, int current, int total);
    }

    public interface CompletionCallback {
        void onComplete(Playback<?> playback);
    }

    public interface ProgressListener {
        void onProgress(Playback<?> playback, int current, int total);
    }
}
