/*
 * Narrows the play data source to native ad items and adds a refresh call.
 */
package ad.view;

import model.NativeAdData;

public interface ListDataSource extends PlayDataSource<NativeAdData>
{
    void refresh();
}
