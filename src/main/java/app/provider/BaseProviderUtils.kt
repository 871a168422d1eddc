/*
 * Routes insert, update, delete and query calls either to a ContentProvider instance held in this
 * process or, when there is none, to the application's ContentResolver. Each public operation
 * first calls ensureProvider, which calls the subclass's createProvider once and caches its
 * result, null included, so the routing is fixed after the first call. Change notification and
 * observer registration go through the resolver only when no local provider exists.
 */
package app.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.util.Log
import cn.zenrevik.application.App

/**
 * des ContentProvider访问工具基类：有本地Provider实例时直接调用该实例，否则通过ContentResolver访问
 */

abstract class BaseProviderUtils {
    /**
     * Local instance that is called directly; it stays null when createProvider returns null,
     * which sends every later call to the resolver.
     */
    private var provider: ContentProvider? = null

    abstract fun createProvider(): ContentProvider?

    private var initialized = false

    /**
     * Runs createProvider at most once: the initialized flag, not a null check, marks completion,
     * so a null result is not retried on later calls.
     */
    private fun ensureProvider() {
        if (initialized) return
        provider = createProvider()
        initialized = true
    }

    fun insert2(uri: Uri, values: ContentValues?): Uri? {
        ensureProvider()
        provider?.let {
            return it.insert(uri, values)
        }?: run {
            return App.getApplication().contentResolver.insert(uri, values)
        }
    }

    fun update2(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        ensureProvider()
        provider?.let {
            return it.update(uri, values, selection, selectionArgs)
        }?: run {
            return App.getApplication().contentResolver.update(uri, values, selection, selectionArgs)
        }
    }

    fun delete2(uri: Uri, p1: String?, p2: Array<out String>?): Int {
        ensureProvider()
        provider?.let {
            return it.delete(uri, p1, p2)
        }?: run {
            return App.getApplication().contentResolver.delete(uri, p1, p2)
        }
    }

    fun query2(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        ensureProvider()
        provider?.let {
            return it.query(uri, projection, selection, selectionArgs, sortOrder)
        }?: run {
            return App.getApplication().contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        }
    }

    /**
     * True when the package manager resolves the authority to a provider; any exception during the
     * lookup is logged and counted as not registered.
     */
    fun isProviderRegistered(context: Context, authority: String): Boolean {
        Log.i("BaseProviderUtils", "isProviderRegistered：$authority")
        return try {
            val tProvider = context.packageManager
                    .resolveContentProvider(authority, 0) != null
            tProvider
        } catch (e: Exception) {
            Log.e("BaseProviderUtils", "isProviderRegistered", e)
            false
        }
    }

    /**
     * Does nothing when a local provider exists; only the resolver path sends a notification or
     * registers an observer.
     */
    open fun notifyChange3(uri: Uri, observer : ContentObserver?) {
        ensureProvider()
        if (provider == null) {
            App.getApplication().contentResolver.notifyChange(uri, observer)
        }
    }

    open fun registerObserver(uri: Uri, notifyForDescendants: Boolean, observer : ContentObserver) {
        ensureProvider()
        if (provider == null) {
            Log.i("BaseProviderUtils", "registerContentObserver uri: $uri b: $notifyForDescendants");
            App.getApplication().contentResolver.registerContentObserver(uri, notifyForDescendants, observer)
        }
    }

    companion object {

    }
}
