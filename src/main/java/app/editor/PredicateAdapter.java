/*
 * Function1 that stores a predicate and a boolean flag, both fixed at construction. Each invoke
 * casts its argument to ModuleSetting.Builder and returns CoreModuleSettings.rotateModeSettingWith
 * called with predicate, flag and builder.
 */
package app.editor;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.spec.model.ModuleSetting;

public final class PredicateAdapter implements Function1 {
   public final Function1 predicate;
   public final boolean enabled;

   public PredicateAdapter(Function1 predicate, boolean enabled) {
      this.predicate = predicate;
      this.enabled = enabled;
   }

   @Override
   public final Object invoke(Object arg) {
      return CoreModuleSettings.rotateModeSettingWith(this.predicate, this.enabled, (ModuleSetting.Builder)arg);
   }
}
