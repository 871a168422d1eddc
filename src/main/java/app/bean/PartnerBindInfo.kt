/*
 * Partner binding settings in which null strings read back as empty strings.
 */
package app.bean

class PartnerBindInfo {

    var partnerId = ""
    var callbackUrl: String? = ""
        get() = field ?: ""
    /**
     * Read from Java as isForceBind(); only this class can change it.
     */
    @get:JvmName("isForceBind")
    var forceBind: Boolean = false
        private set
    var clientId: String? = ""
        get() = field ?: ""
    var userType: String? = ""
        get() = field ?: ""

    override fun toString(): String {
        return "[partnerId:$partnerId callbackUrl:$callbackUrl forceBind:$forceBind clientId:$clientId userType:$userType ]"
    }
}
