/*
 * Adapts a KFile into a no-argument Kotlin function whose invoke returns KFile.getId for the held
 * file.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class KFileIdFunction implements Function0 {
       public final KFile file;

       public KFileIdFunction(KFile file) {
          this.file = file;
       }

       @Override
       public final Object invoke() {
          return KFile.getId(file);
       }
    }
