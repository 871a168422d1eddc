/*
 * Helpers for building and reading the Bundle passed as page arguments. A PageBundleBuilder wraps
 * one Bundle that put, setPageName and setPagePath write into, each returning the builder for
 * chaining; getBundle hands out that same instance, so later builder calls still change it.
 */
package app.navigation

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.os.bundleOf
import cn.zenrevik.statistics.SourceType

/**
 * 用于构建页面跳转携带参数
 */
object PageBundles {

    @JvmStatic
    fun newBuilder(): PageBundleBuilder {
        return PageBundleBuilder()
    }

    /**
     * 获取Bundle中的值
     */
    @JvmStatic
    @SuppressLint("un_safe_cast_issue")
    fun <T> getBundleValue(bundle: Bundle?, key: String): T? {
        // The cast to a generic T is not checked at run time, so a wrong type fails where the
        // value is used; a null bundle or missing key gives null.
        return bundle?.get(key) as? T
    }

    /**
     * 获取Bundle中的值
     */
    @JvmStatic
    fun getBundleInt(bundle: Bundle?, key: String, default: Int): Int {
        // Bundle.getInt also returns the default when the key is missing or holds another type.
        return if (bundle != null) bundle.getInt(key, default) else default
    }


    class PageBundleBuilder {
        private val bundle = Bundle()

        fun put(key: String, value: Any?): PageBundleBuilder {
            // bundleOf picks the put method from the value's type and throws
            // IllegalArgumentException for types a Bundle cannot hold.
            bundle.putAll(bundleOf(key to value))
            return this
        }


        fun getBundle(): Bundle {
            return bundle
        }

        fun setPageName(pageName: String): PageBundleBuilder {
            bundle.putString("keyPageName", pageName)
            return this
        }

        fun setPagePath(path: SourceType): PageBundleBuilder {
            bundle.putSerializable("keyPagePath", path)
            return this
        }
    }
}
