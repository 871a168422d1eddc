/*
 * Reads the active network's subtype from ConnectivityManager and writes an operator id plus a
 * type id and name into a given NetworkState. The operator id is the second entry of the table row
 * picked by subtype; the type comes from fixed subtype groups, then from the subtype name, then
 * falls back to id 0.
 */
package app.view

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkTypeResolver {
    // Indexed by network subtype; the second entry is stored as the operator id.
    private val NETWORK_TYPE_TABLE = arrayOf(
        intArrayOf(0, 0),
        intArrayOf(1, 2),
        intArrayOf(1, 1),
        intArrayOf(2, 2),
        intArrayOf(1, 3),
        intArrayOf(2, 3),
        intArrayOf(2, 3),
        intArrayOf(1, 3),
        intArrayOf(2, 2),
        intArrayOf(2, 0),
        intArrayOf(2, 2),
        intArrayOf(1, 0),
        intArrayOf(2, 3),
        intArrayOf(3, 0),
        intArrayOf(2, 3),
        intArrayOf(2, 2),
        intArrayOf(1, 1),
        intArrayOf(2, 1),
        intArrayOf(0, 0),
        intArrayOf(3, 0),
        intArrayOf(4, 0)
    )

    fun fillNetworkInfo(context: Context?, networkInfo: NetworkState) {
        // A null context, a missing service or no active network leaves subtype 0, giving operator
        // id 0 and, with an empty subtype name, type 0.
        val connMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeInfo: NetworkInfo? = connMgr?.activeNetworkInfo

        val subtype = activeInfo?.subtype ?: 0
        // getOrNull turns subtypes outside rows 0 to 20 into operator id 0; subtype 4, for
        // example, reads row {1, 3}, stores 3, then lands in the 2G group.
        val topLevelDesc = (NETWORK_TYPE_TABLE.getOrNull(subtype))?.getOrNull(1) ?: 0
        networkInfo.setNetworkOperatorId(topLevelDesc)

        when (subtype) {
            1, 2, 4, 7, 11, 16 -> {
                networkInfo.setNetworkTypeId(1)
                networkInfo.setNetworkTypeName("2G")
            }
            3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> {
                networkInfo.setNetworkTypeId(2)
                networkInfo.setNetworkTypeName("3G")
            }
            13, 18 -> {
                networkInfo.setNetworkTypeId(3)
                networkInfo.setNetworkTypeName("4G")
            }
            20 -> {
                networkInfo.setNetworkTypeId(4)
                networkInfo.setNetworkTypeName("5G")
            }
            else -> {
                // Reached for subtypes 0, 19 and any not listed above; names are matched ignoring
                // case.
                val subtypeName = activeInfo?.subtypeName ?: ""
                if (subtypeName.equals("TD-SCDMA", ignoreCase = true) ||
                    subtypeName.equals("WCDMA", ignoreCase = true) ||
                    subtypeName.equals("CDMA2000", ignoreCase = true)) {
                    networkInfo.setNetworkTypeId(2)
                    networkInfo.setNetworkTypeName("3G")
                } else {
                    networkInfo.setNetworkTypeId(0)
                    networkInfo.setNetworkTypeName("UNKNOW")
                }
            }
        }
    }
}
