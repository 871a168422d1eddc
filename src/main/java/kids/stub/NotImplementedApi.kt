package kids.stub

import org.json.JSONObject

/**
 * KidsStubApi with an empty body for every method, so each call does nothing. The class is open,
 * so subclasses can override only the methods they need.
 */
open class NotImplementedApi:KidsStubApi {
    override fun clearState() {
    }

    override fun handleResponse(jsonObject: JSONObject, success: Boolean) {
    }

    override fun showError(message: String?) {
    }

    override fun release() {
    }

    override fun reportProgress(time: Long, id: Int, position: Int, total: Int) {
    }

    override fun cancelRequest(requestId: String?) {
    }

    override fun loadImage(url: String?) {
    }

    override fun setCookie(name: String?, value: String?) {
    }

    override fun openUrl(url: String?) {
    }
}
