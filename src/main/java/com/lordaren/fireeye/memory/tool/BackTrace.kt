/*
 * Holds one backtrace record: an integer zygote value, a mutable size and the frames as text.
 */
package com.lordaren.fireeye.memory.tool

data class BackTrace(
    val zygote: Int,
    var size:Int,
    val frames : String
)
