/*
 * Captures a key string so that TimeZoneDbProvider.configureTimeZoneDbRequest can be applied as a
 * one-argument function to a request ConfigBuilder, and returns its result.
 */
package org.lansaza.lib.appsettings.utils;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;

public final class RemoteConfigKeyInvoker implements Function1 {
   public final String key;

   public RemoteConfigKeyInvoker(String key) {
      this.key = key;
   }

   @Override
   public final Object invoke(Object builder) {
      return TimeZoneLookup.TimeZoneDbProvider.configureTimeZoneDbRequest(this.key, (KustomHttp.Request.ConfigBuilder)builder);
   }
}
