/*
 * Captures a locale so that GoogleLocationProvider.configureRequest can be applied as a
 * one-argument function to a request ConfigBuilder. Any other argument type fails the cast.
 */
package org.lansaza.lib.appsettings.utils;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;

public final class LocaleInvoker implements Function1 {
   public final Locale locale;

   public LocaleInvoker(Locale locale) {
      this.locale = locale;
   }

   @Override
   public final Object invoke(Object builder) {
      return LocationSearch.GoogleLocationProvider.configureRequest(this.locale, (KustomHttp.Request.ConfigBuilder)builder);
   }
}
