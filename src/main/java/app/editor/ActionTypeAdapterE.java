/*
 * Function1 that casts its argument to ModuleSection.Builder and returns
 * FlowsSection.configureFlowsSection's result for it.
 */
package app.editor;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.spec.model.ModuleSection;

public final class ActionTypeAdapterE implements Function1 {
   @Override
   public final Object invoke(Object arg) {
      return FlowsSection.configureFlowsSection((ModuleSection.Builder)arg);
   }
}
