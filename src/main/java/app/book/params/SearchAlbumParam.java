/*
 * Subtype of SearchParam that adds no fields or behaviour.
 */
package app.book.params;

public class SearchAlbumParam extends SearchParam {
}
