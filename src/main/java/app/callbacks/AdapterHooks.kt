/*
 * Lets code step into a BaseRecyclerAdapter's binding and holder creation. The defaults return
 * false from interceptBind and null from createHolder, and DEFAULT keeps both.
 */
package app.callbacks

import android.view.ViewGroup
import app.adapter2.BaseRecyclerAdapter

interface AdapterHooks {

    companion object {
        val DEFAULT: AdapterHooks = object : AdapterHooks {}
    }

    fun interceptBind(adapter: BaseRecyclerAdapter, holder: BaseRecyclerAdapter.ItemViewHolder, position: Int): Boolean = false

    fun createHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.ItemViewHolder? = null
}
