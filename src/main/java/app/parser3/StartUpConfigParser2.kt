/*
 * Hands a decrypted start-up config response to StartUpConfigParser.parseStartUpConfig and returns
 * its result unchanged.
 */
package app.parser3

import app.bean.GenericResult
import app.startup.StartUpConfigParser
import cn.zenrevik.base.bean.quku.StartUpConfig
import org.json.JSONObject

class StartUpConfigParser2 : CryptJsonParser<StartUpConfig>() {

    override fun parseData(json: JSONObject): GenericResult<StartUpConfig> {
        return StartUpConfigParser.parseStartUpConfig(json)
    }
}
