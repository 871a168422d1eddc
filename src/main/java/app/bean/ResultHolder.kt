/*
 * Holder of a url, a name and a count that starts at 0.
 */
package app.bean

class ResultHolder {

    var url: String? = null
    var name: String? = null

    var count = 0

    companion object {

    }
}
