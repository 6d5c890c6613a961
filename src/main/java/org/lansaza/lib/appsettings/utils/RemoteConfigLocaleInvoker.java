/*
 * Captures a key, a remote-config source and a locale. On each invoke it passes all three, with
 * the given ConfigBuilder, to GoogleTimeZoneProvider.configureGoogleRequest and returns its
 * result. The argument must be a ConfigBuilder, or the cast throws.
 */
package org.lansaza.lib.appsettings.utils;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;
import org.lansaza.lib.remoteconfig.RemoteConfigSource;

public final class RemoteConfigLocaleInvoker implements Function1 {
   public final String key;
   public final Locale locale;
   public final RemoteConfigSource remoteConfig;

   public RemoteConfigLocaleInvoker(String key, RemoteConfigSource remoteConfig, Locale locale) {
      this.key = key;
      this.remoteConfig = remoteConfig;
      this.locale = locale;
   }

   @Override
   public final Object invoke(Object builder) {
      return TimeZoneLookup.GoogleTimeZoneProvider.configureGoogleRequest(this.key, this.remoteConfig, this.locale, (KustomHttp.Request.ConfigBuilder)builder);
   }
}
