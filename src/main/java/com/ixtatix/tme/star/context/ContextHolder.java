/*
 * Immutable holder for one Context, fixed at construction.
 */
package com.ixtatix.tme.star.context;

import android.content.Context;

public final class ContextHolder {
   public final Context appContext;

   public ContextHolder(Context context) {
      this.appContext = context;
   }
}
