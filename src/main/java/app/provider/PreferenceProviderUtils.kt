/*
 * Supplies the preference provider for BaseProviderUtils. If PreferenceContentProvider's authority
 * is registered, it returns null and all access goes through the ContentResolver; if not, it
 * creates a PreferenceContentProvider that is held in this process and called directly.
 */
package app.provider

import android.app.Application
import android.content.ContentProvider
import android.util.Log
import cn.zenrevik.application.App
import cn.zenrevik.base.preference.PreferenceContentProvider

/**
 *des  偏好设置Provider工具
 */
object PreferenceProviderUtils : BaseProviderUtils() {

    override fun createProvider(): ContentProvider? {
        val context: Application = App.getApplication()
        val authority = PreferenceContentProvider.getAuthorityString(App.getApplication())
        var provider: PreferenceContentProvider? = null
        if (!isProviderRegistered(context, authority)) {
            Log.i("PreferenceProviderUtils", "PreferenceContentProvider not registered")
            provider = PreferenceContentProvider()
        }
        return provider
    }
}
