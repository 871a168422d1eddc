/*
 * Uses a ContentProvider's start-up hook to call MemoryLifecycleOwner.init with the Application,
 * because manifest providers are created before Application.onCreate. Every data operation is a
 * stub that returns null or 0.
 */
package com.lordaren.fireeye.memory.lifecycle

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class MemoryLifecycleProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // The framework sets context before onCreate runs, so the !! holds here, as does the cast
        // to Application in a normal app process.
        MemoryLifecycleOwner.init(context!!.applicationContext as Application)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
