/*
 * One page of playlist music, with the overall total and a last-page flag.
 */
package app.playlist

import cn.zenrevik.base.bean.Music

data class PlaylistPageResult(
    val musics: List<Music>,
    val total: Int,
    val isLastPage: Boolean
)
