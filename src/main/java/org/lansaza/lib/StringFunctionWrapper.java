/*
 * One-argument Kotlin function that casts its input to String and returns KFile.normalizeSegment
 * of it.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function1;

public final class StringFunctionWrapper implements Function1 {
   @Override
   public final Object invoke(Object value) {
      return KFile.normalizeSegment((String) value);
   }
}
