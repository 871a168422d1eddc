/*
 * Contract for a data source of items of type D that is also an AdView. It hands out the current
 * item through getData, takes new items through consume, and reports to start/stop listeners and
 * to a single result listener with a success flag.
 */
package ad.view;

import model.ItemInfo;

public interface PlayDataSource<D extends ItemInfo> extends AdView
{
    void setBusy(boolean busy);

    void addListener(DataListener l);

    boolean consume(D data);

    void setResultListener(DataResultListener l);

    void removeListener(DataListener l);

    D getData();

    interface DataListener
    {
        void onStart(PlayDataSource<?> source);

        void onStop(PlayDataSource<?> source);
    }

    interface DataResultListener
    {
        void onResult(PlayDataSource<?> source, boolean success);
    }
}
