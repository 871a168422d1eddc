/*
 * Request params with a kind tag and an album id, which only fetchAlbumDetail sets.
 */
package app.vinyl2;

import request.QukuRequest;

public class VinylRequestParams implements QukuRequest.RequestParams {
    public int kind;
    public String albumId;
}
