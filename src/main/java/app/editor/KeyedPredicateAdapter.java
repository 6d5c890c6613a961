/*
 * Function1 that holds a predicate and a key, both fixed at construction. Each invoke casts its
 * argument to ModuleSetting.Builder and returns CoreModuleSettings.rotateOffsetSettingWith called
 * with predicate, key and builder.
 */
package app.editor;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.spec.model.ModuleSetting;

public final class KeyedPredicateAdapter implements Function1 {
   public final Function1 predicate;
   public final String key;

   public KeyedPredicateAdapter(Function1 predicate, String key) {
      this.predicate = predicate;
      this.key = key;
   }

   @Override
   public final Object invoke(Object arg) {
      return CoreModuleSettings.rotateOffsetSettingWith(this.predicate, this.key, (ModuleSetting.Builder)arg);
   }
}
