/*
 * Holds a mutable snapshot of connectivity: availability, mobile and Wi-Fi flags, type and
 * operator ids and names, filled through setters such as those NetworkTypeResolver calls. Equality
 * and hashing look only at availability and the Wi-Fi flag, and clone gives a field-by-field copy.
 */
package app.view

class NetworkState : Cloneable {
    private var available = false
    private var mobile = false
    private var wifi = false
    private var networkTypeId = 0
    private var networkOperatorId = 0
    private var networkTypeName = "UNKNOWN"
    private var accessPointName = "None"

    /**
     * The mobile flag, ids and names are ignored, so states differing only there compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is NetworkState) {
            return other.available == available && other.wifi == wifi
        }
        return false
    }

    /**
     * Hashes the same two fields that equals compares, so equal states share a hash code.
     */
    override fun hashCode(): Int {
        var result = available.hashCode()
        result = 31 * result + wifi.hashCode()
        return result
    }

    /**
     * Only these two methods change the transport flags, and each leaves exactly one of them set.
     */
    fun switchToMobile() {
        wifi = false
        mobile = true
    }

    fun switchToWifi() {
        wifi = true
        mobile = false
    }

    override fun toString(): String {
        return "[isAvailable $available isMobile $mobile isWifi $wifi networkTypeId $networkTypeId " +
                "networkOperatorID $networkOperatorId networkTypeName $networkTypeName accessPointName $accessPointName ]"
    }

    fun getNetworkOperatorId(): Int = networkOperatorId

    /**
     * Object.clone copies fields shallowly; every field is a primitive or an immutable String, so
     * the copy shares no mutable state, and implementing Cloneable keeps the call from throwing
     * CloneNotSupportedException.
     */
    override public fun clone(): Any {
        return super.clone()
    }

    fun getNetworkTypeName(): String = networkTypeName

    fun isAvailable(): Boolean = available

    fun isWifiAvailable(): Boolean = available && wifi

    fun setAccessPointName(accessPointName: String) {
        this.accessPointName = accessPointName
    }

    fun setAvailable(available: Boolean) {
        this.available = available
    }

    fun setNetworkOperatorId(networkOperatorId: Int) {
        this.networkOperatorId = networkOperatorId
    }

    fun setNetworkTypeId(networkTypeId: Int) {
        this.networkTypeId = networkTypeId
    }

    fun setNetworkTypeName(networkTypeName: String) {
        this.networkTypeName = networkTypeName
    }
}
