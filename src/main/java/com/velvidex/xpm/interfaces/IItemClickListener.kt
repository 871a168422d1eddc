/*
 * Callback reporting which view was clicked and under which location string.
 */
package com.velvidex.xpm.interfaces

import android.view.View

/**
 * 说明: 单个View点击的回调
 */
interface IItemClickListener {
    fun onItemViewClick(view: View?, location: String)
}
