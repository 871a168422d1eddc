/*
 * Groups seven string lists, each of which can only be set from outside. Every list starts as an
 * empty ArrayList.
 */
package app.bean

class StringListHolder() {
    private var items: List<String> = ArrayList()
    private var ids: List<String> = ArrayList()
    private var genres: List<String> = ArrayList()
    private var albums: List<String> = ArrayList()
    private var artists: List<String> = ArrayList()
    private var tracks: List<String> = ArrayList()
    private var playlists: List<String> = ArrayList()

    /**
     * Every setter here keeps the given list itself, so later changes the caller makes to a
     * mutable list show up here.
     */
    fun setAlbums(items: List<String>) {
        this.albums = items
    }

    fun setTracks(items: List<String>) {
        this.tracks = items
    }

    fun setItems(items: List<String>) {
        this.items = items
    }

    fun setPlaylists(items: List<String>) {
        this.playlists = items
    }

    fun setIds(items: List<String>) {
        this.ids = items
    }

    fun setGenres(items: List<String>) {
        this.genres = items
    }

    fun setArtists(items: List<String>) {
        this.artists = items
    }

}
