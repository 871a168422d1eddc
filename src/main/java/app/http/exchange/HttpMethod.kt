/*
 * Sorts HTTP method names by exact, case-sensitive string comparison, so "post" is not treated as
 * "POST" and is not a request-body method.
 */
package app.http.exchange

object HttpMethod {
    @JvmStatic
    fun isRequestBodyMethod(method: String): Boolean {
        return method == "POST" ||
                method == "PUT" ||
                method == "PATCH" ||
                method == "PROPPATCH" ||
                method == "REPORT"
    }

    @JvmStatic
    fun isNotGetOrHead(method: String): Boolean {
        return !(method == "GET" || method == "HEAD")
    }

    fun isNotPropfind(method: String): Boolean {
        return !(method == "PROPFIND")
    }

    fun isPropfind(method: String): Boolean {
        return method == "PROPFIND"
    }
}
