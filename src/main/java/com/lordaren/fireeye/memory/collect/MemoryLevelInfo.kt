/*
 * Combines memory readings (PSS, VSS, Dalvik, native, thread count, fd count, available memory) in
 * one of two ways: updateMax keeps each field's peak, and updateAvg keeps a running mean. Gson
 * serializes only the public fields. The @Transient averages and count exist only to carry the
 * mean from one call to the next. updateAvg writes truncated averages into the public fields, so
 * whether those fields hold peaks or means depends on which update calls an instance receives.
 */
package com.lordaren.fireeye.memory.collect

import com.google.gson.annotations.SerializedName

class MemoryLevelInfo {

    @SerializedName("pss")
    var maxPSS = 0

    @Transient
    private var avgPss = 0f

    @SerializedName("vss")
    var maxVSS = 0

    @Transient
    private var avgVss = 0f

    @SerializedName("dalvik")
    var maxDalvik = 0

    @Transient
    private var avgDalvik = 0f

    @SerializedName("native")
    var maxNative = 0

    @Transient
    private var avgNative = 0f

    @SerializedName("threadCount")
    var maxThreadCount = 0

    @Transient
    private var avgThreadCount = 0f

    @SerializedName("fdCount")
    var maxFdCount = 0

    @Transient
    private var avgFdCount = 0f

    @SerializedName("availMem")
    var availMem = 0

    @Transient
    private var avgAvailMem = 0f

    @Transient
    private var count = 0

    /**
     * Copies only the serialized values. The copy's averages and count start at zero, so updateAvg
     * on the copy starts a new mean instead of continuing this one.
     */
    fun clone(): MemoryLevelInfo {
        val newMemoryLevelInfo = MemoryLevelInfo()
        newMemoryLevelInfo.maxPSS = this.maxPSS
        newMemoryLevelInfo.maxVSS = this.maxVSS
        newMemoryLevelInfo.maxDalvik = this.maxDalvik
        newMemoryLevelInfo.maxNative = this.maxNative
        newMemoryLevelInfo.maxThreadCount = this.maxThreadCount
        newMemoryLevelInfo.maxFdCount = this.maxFdCount
        newMemoryLevelInfo.availMem = this.availMem
        return newMemoryLevelInfo
    }

    fun updateAvg(k: Int, k1: Int, h: Int, native: Int, t: Int, fd: Int, avail: Long){
        // Updates the mean without keeping past samples. For example, with avgPss at 100 after one
        // sample and k = 200, the new mean is (100*1 + 200)/2 = 150.
        avgPss = (avgPss * count + k) / (count + 1)
        avgVss = (avgVss * count + k1) / (count + 1)
        avgDalvik = (avgDalvik * count + h) / (count + 1)
        avgNative = (avgNative * count + native) / (count + 1)
        avgThreadCount = (avgThreadCount * count + t) / (count + 1)
        avgFdCount = (avgFdCount * count + fd) / (count + 1)
        // A reading of zero or less leaves the available-memory mean unchanged. Count still
        // advances below, so the next valid reading is averaged against the larger count.
        if (avail > 0){
            avgAvailMem = (avgAvailMem * count + avail) / (count + 1)
        }
        count += 1
        // Each average is truncated toward zero when stored in its public field, e.g. 150.9
        // becomes 150.
        maxPSS = avgPss.toInt()
        maxVSS = avgVss.toInt()
        maxDalvik = avgDalvik.toInt()
        maxNative = avgNative.toInt()
        maxThreadCount = avgThreadCount.toInt()
        maxFdCount = avgFdCount.toInt()
        availMem = avgAvailMem.toInt()
    }

    /**
     * Raises each field only when the new value is larger. availMem is never changed here.
     */
    fun updateMax(maxPSS: Int, maxVSS: Int, maxDalvik: Int, maxNative: Int, maxThreadCount: Int, maxFdCount: Int){
        if (maxPSS > this.maxPSS) {
            this.maxPSS = maxPSS
        }
        if (maxVSS > this.maxVSS) {
            this.maxVSS = maxVSS
        }
        if (maxDalvik > this.maxDalvik) {
            this.maxDalvik = maxDalvik
        }
        if (maxNative > this.maxNative) {
            this.maxNative = maxNative
        }
        if (maxThreadCount > this.maxThreadCount) {
            this.maxThreadCount = maxThreadCount
        }
        if (maxFdCount > this.maxFdCount) {
            this.maxFdCount = maxFdCount
        }
    }

    fun updateMax(info: MemoryLevelInfo){
        updateMax(info.maxPSS, info.maxVSS, info.maxDalvik, info.maxNative, info.maxThreadCount, info.maxFdCount)
    }

    fun updateAvg(info: MemoryLevelInfo){
        // Treats the other instance's current values as a single sample in this running mean.
        updateAvg(info.maxPSS,info.maxVSS, info.maxDalvik, info.maxNative, info.maxThreadCount, info.maxFdCount, info.availMem.toLong())
    }

    override fun toString(): String {
        return "pss:$maxPSS, vss:$maxVSS, dalvik:$maxDalvik, native:$maxNative, threadCount:$maxThreadCount, fdCount:$maxFdCount, availMem:$availMem"
    }

}
