package callback;

import app.log.LogManager;

/**
 * The page-turn callback the play-list pagination uses by default: it counts and logs the pages
 * that arrive.
 */
public class DefaultPageTurnCallback implements PageTurnCallback {
    private int loadedPages;

    @Override
    public void onPageLoaded() {
        loadedPages++;
        LogManager.debug("PageTurnCallback", "page loaded, pages so far: " + loadedPages);
    }
}
