/*
 * Adds Hilt field injection to CacheService: onCreate injects before the base onCreate starts the
 * background cache read, so injected fields are set before readCacheEntries runs. The component
 * manager is created lazily with double-checked locking on a volatile field and a dedicated lock.
 * The injected flag makes repeated injectMembers calls do nothing. Injection assumes the component
 * is a FitnessServiceComponent and this instance a FitnessService.
 */
package org.lansaza.lib.services;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

public abstract class InjectableCacheService extends CacheService implements dagger.hilt.internal.GeneratedComponentManagerHolder {
   private volatile ServiceComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   private boolean injected = false;

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   @androidx.annotation.CallSuper
   public void onCreate() {
      this.injectMembers();
      super.onCreate();
   }

   @Override
   public final ServiceComponentManager componentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   protected ServiceComponentManager createComponentManager() {
      return new ServiceComponentManager(this);
   }

   protected void injectMembers() {
      if (!this.injected) {
         this.injected = true;
         ((FitnessServiceComponent) generatedComponent()).inject((FitnessService) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }
   }
}
