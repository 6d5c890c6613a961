/*
 * Function1 that binds a key at construction. Each invoke passes that key with the ValueReader
 * argument to CoreModuleSettings.isRootRotateOffsetCheck and returns the result.
 */
package app.editor;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.spec.model.ValueReader;

public final class KeyedSpecAdapter implements Function1 {
   public final String key;

   public KeyedSpecAdapter(String key) {
      this.key = key;
   }

   @Override
   public final Object invoke(Object arg) {
      return CoreModuleSettings.isRootRotateOffsetCheck(this.key, (ValueReader)arg);
   }
}
