/*
 * Event-bus callback for a book refresh and for a single updated book.
 */
package daldaro;

import app.bus.Event;
import cn.zenrevik.bean.BookBean;

public interface BookCallback extends Event {
    void onBookRefresh();

    void onBookUpdated(BookBean book, boolean fromRefresh);
}
