/*
 * Supplies the database provider for BaseProviderUtils. When KuwoContentProvider's authority
 * resolves through the package manager, it returns null so calls go through the ContentResolver;
 * otherwise it builds a local KuwoContentProvider instance.
 */
package app.provider

import android.app.Application
import android.content.ContentProvider
import android.util.Log
import cn.zenrevik.application.App
import cn.zenrevik.base.db.KuwoContentProvider

/**
 *des  数据库Provider工具
 */
object KuwoProviderUtils : BaseProviderUtils() {

    override fun createProvider(): ContentProvider? {
        val context: Application = App.getApplication()
        val authority = KuwoContentProvider.getAuthorityString(App.getApplication())
        var provider: KuwoContentProvider? = null
        if (!isProviderRegistered(context, authority)) {
            Log.i("KuwoProviderUtils", "KuwoContentProvider not registered")
            provider = KuwoContentProvider()
        }
        return provider
    }
}
