/*
 * No-argument function that calls TimeZoneLookup.createGoogleProvider anew on each invoke and
 * returns its result.
 */
package org.lansaza.lib.appsettings.utils;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigSupplierA implements Function0 {
   @Override
   public final Object invoke() {
      return TimeZoneLookup.createGoogleProvider();
   }
}
