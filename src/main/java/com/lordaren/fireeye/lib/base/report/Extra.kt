package com.lordaren.fireeye.lib.base.report

/**
 * an extra data
 *  @param crashId crash custom id
 *  @param perfId perfId custom id
 */
class Extra(var crashId: String? = null, var perfId: String? = null)
