package kids.stub

import org.json.JSONObject

open class NotImplementedApi:KidsStubApi {
    override fun clearState() {
        TODO("Not yet implemented")
    }

    override fun handleResponse(jsonObject: JSONObject, success: Boolean) {
        TODO("Not yet implemented")
    }

    override fun showError(message: String?) {
        TODO("Not yet implemented")
    }

    override fun release() {
        TODO("Not yet implemented")
    }

    override fun reportProgress(time: Long, id: Int, position: Int, total: Int) {
        TODO("Not yet implemented")
    }

    override fun cancelRequest(requestId: String?) {
        TODO("Not yet implemented")
    }

    override fun loadImage(url: String?) {
        TODO("Not yet implemented")
    }

    override fun setCookie(name: String?, value: String?) {
        TODO("Not yet implemented")
    }

    override fun openUrl(url: String?) {
        TODO("Not yet implemented")
    }
}
