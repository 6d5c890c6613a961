/*
 * Function1 that casts its argument to ValueReader and returns BackgroundSection.isBitmapVisible's
 * result for that reader.
 */
package app.editor;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.spec.model.ValueReader;

public final class SpecTypeAdapterA implements Function1 {
   @Override
   public final Object invoke(Object arg) {
      return BackgroundSection.isBitmapVisible((ValueReader)arg);
   }
}
