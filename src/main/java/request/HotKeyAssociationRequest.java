package request;

import app.cgi.SearchKeywordItem;

/**
 * Keywords associated with the typed one (the inherited keyword).
 */
public class HotKeyAssociationRequest extends SearchKeywordItem {
}
