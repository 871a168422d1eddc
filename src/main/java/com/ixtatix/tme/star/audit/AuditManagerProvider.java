/*
 * Lazily creates one shared AuditManager using double-checked locking on the class, so concurrent
 * first calls get the same instance.
 */
package com.ixtatix.tme.star.audit;

public abstract class AuditManagerProvider {
   public static AuditManager instance = null;

   public static AuditManager getInstance() {
      if (instance == null) {
         synchronized (AuditManagerProvider.class) {
            if (instance == null) {
               instance = new AuditManager();
            }
         }
      }
      return instance;
   }
}
