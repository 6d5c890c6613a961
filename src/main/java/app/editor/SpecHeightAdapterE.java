/*
 * Function2 that casts its two arguments to ValueReader and Integer, then returns
 * PaintSection.isValidAngle's result for them.
 */
package app.editor;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.spec.model.ValueReader;

public final class SpecHeightAdapterE implements Function2 {
   @Override
   public final Object invoke(Object arg, Object value) {
      return PaintSection.isValidAngle((ValueReader)arg, (Integer)value);
   }
}
