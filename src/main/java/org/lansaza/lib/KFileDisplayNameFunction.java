/*
 * Wraps a KFile as a no-argument Kotlin function whose invoke returns KFile.getDisplayName for the
 * held file, deferring the lookup until called.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class KFileDisplayNameFunction implements Function0 {
       public final KFile file;

       public KFileDisplayNameFunction(KFile file) {
          this.file = file;
       }

       @Override
       public final Object invoke() {
          return KFile.getDisplayName(file);
       }
    }
