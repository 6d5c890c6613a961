/*
 * Function1 that casts its argument to RenderModule and returns TextSection.getSectionWeight's
 * result for it.
 */
package app.editor;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.RenderModule;

public final class RenderModuleAdapterN implements Function1 {
   @Override
   public final Object invoke(Object arg) {
      return TextSection.getSectionWeight((RenderModule)arg);
   }
}
