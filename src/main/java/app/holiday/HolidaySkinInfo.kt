/*
 * Plain value holder for a skin resource: an id, a URL, a start and end time, a private curTime
 * and an md5 string, all defaulting to null or 0.
 */
package app.holiday

class HolidaySkinInfo(
    var resId : String? = null,
    var resUrl : String? = null,
    var startTime : Long = 0,
    var endTime : Long = 0,
    private var curTime :  Long = 0,
    var md5 : String? = null,
){
    /**
     * curTime counts toward equality even though nothing outside the class can read it, so two
     * infos that match in every public field can still be unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HolidaySkinInfo) return false

        if (resId != other.resId) return false
        if (resUrl != other.resUrl) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (curTime != other.curTime) return false
        if (md5 != other.md5) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resId?.hashCode() ?: 0
        result = 31 * result + (resUrl?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + curTime.hashCode()
        result = 31 * result + (md5?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HolidaySkinInfo(resId=$resId, resUrl=$resUrl, startTime=$startTime, endTime=$endTime, curTime=$curTime, md5=$md5)"
    }


}
