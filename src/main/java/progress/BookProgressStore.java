package progress;

import app.config2.PreferenceStore;

/**
 * The head and tail (in ms) that the user chose to skip in the chapters of each audiobook, kept
 * in the preferences per book. A book without a setting skips nothing.
 */
public class BookProgressStore {
    private static final String SECTION = "book_skip_time";
    private static final BookProgressStore INSTANCE = new BookProgressStore();

    public static BookProgressStore getInstance() {
        return INSTANCE;
    }

    public long getSkipHead(long bookId) {
        return PreferenceStore.getLong(SECTION, "head_" + bookId, 0);
    }

    public long getSkipTail(long bookId) {
        return PreferenceStore.getLong(SECTION, "tail_" + bookId, 0);
    }

    /**
     * source tells who set the times; 0 is the user's own setting, the only one there is.
     */
    public void saveSkipTime(int source, long bookId, long headMs, long tailMs) {
        PreferenceStore.putLong(SECTION, "head_" + bookId, headMs, false);
        PreferenceStore.putLong(SECTION, "tail_" + bookId, tailMs, false);
    }
}
