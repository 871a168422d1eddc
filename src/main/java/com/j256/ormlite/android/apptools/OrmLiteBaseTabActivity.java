/*
 * Gives a tab activity one database helper for its lifetime. onCreate obtains it through
 * OpenHelperManager before the superclass runs, getHelper and getConnectionSource hand it out, and
 * onDestroy releases it. The volatile flags record whether creation and destruction have happened,
 * so getHelper can report which lifecycle stage left the helper null.
 */
package com.j256.ormlite.android.apptools;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.support.ConnectionSource;

public abstract class OrmLiteBaseTabActivity<H extends OrmLiteSqliteOpenHelper> extends TabActivity {
    private volatile boolean destroyed = false;
    private volatile H helper;
    private volatile boolean helperCreated = false;

    protected H getHelperInternal(Context context) {
        return (H) OpenHelperManager.getHelper(context);
    }

    protected void releaseHelper(H helper) {
        OpenHelperManager.releaseHelper();
        this.helper = null;
    }

    public H getHelper() {
        if (this.helper == null) {
            if (!this.helperCreated) {
                throw new IllegalStateException("A call has not been made to onCreate() yet so the helper is null");
            } else if (this.destroyed) {
                throw new IllegalStateException("A call to onDestroy has already been made and the helper cannot be used after that point");
            } else {
                throw new IllegalStateException("Helper is null for some unknown reason");
            }
        } else {
            return this.helper;
        }
    }

    public ConnectionSource getConnectionSource() {
        return getHelper().getConnectionSource();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The null check keeps a repeated onCreate from acquiring a second helper while one is
        // already held.
        if (this.helper == null) {
            this.helper = getHelperInternal(this);
            this.helperCreated = true;
        }
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The helper is released only after the superclass teardown has run; releaseHelper also
        // nulls the field, so later getHelper calls throw.
        releaseHelper(this.helper);
        this.destroyed = true;
    }
}
