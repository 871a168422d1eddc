/*
 * Narrows the play data source to splash ad items, redeclares getData with that type, and adds a
 * text message call.
 */
package ad.view;

import model.SplashAdData;

public interface TipDataSource extends PlayDataSource<SplashAdData>
{
    void showMessage(String text);

    SplashAdData getData();
}
