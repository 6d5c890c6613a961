/*
 * Captures a locale and a flag so that LocationSearch.Companion.configureHttpCall works as a
 * one-argument function over a request ConfigBuilder. It returns whatever that call returns.
 */
package org.lansaza.lib.appsettings.utils;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;

public final class LocaleFlagInvoker implements Function1 {
   public final boolean flag;
   public final Locale locale;

   public LocaleFlagInvoker(Locale locale, boolean flag) {
      this.locale = locale;
      this.flag = flag;
   }

   @Override
   public final Object invoke(Object builder) {
      return LocationSearch.Companion.configureHttpCall(this.locale, this.flag, (KustomHttp.Request.ConfigBuilder)builder);
   }
}
