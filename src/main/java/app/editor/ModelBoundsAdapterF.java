/*
 * Function1 that casts its argument to ModuleSetting.Builder and returns
 * TextSection.createFilterSetting's result for it.
 */
package app.editor;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.spec.model.ModuleSetting;

public final class ModelBoundsAdapterF implements Function1 {
   @Override
   public final Object invoke(Object arg) {
      return TextSection.createFilterSetting((ModuleSetting.Builder)arg);
   }
}
