/*
 * Serializable holder pairing a total count with an optional list of BookBean items, with a fixed
 * serialVersionUID.
 */
package cn.zenrevik.bean.online

import cn.zenrevik.bean.BookBean
import java.io.Serializable

class BookListInfo : Serializable {
    var total: Int = 0
    var bookBeans: List<BookBean>? = null

    companion object {
        private const val serialVersionUID = -3921330983331776021L
    }
}
