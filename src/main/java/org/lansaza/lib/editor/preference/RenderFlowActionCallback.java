/*
 * Kotlin function object that turns a flow action into its label by calling
 * FlowPreference.getActionLabel for the bound preference.
 */
package org.lansaza.lib.editor.preference;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.actions.RenderFlowAction;

public final class RenderFlowActionCallback implements Function1 {
   public final FlowPreference preference;

   public RenderFlowActionCallback(FlowPreference preference) {
      this.preference = preference;
   }

   @Override
   public final Object invoke(Object action) {
      // Any argument that is not a RenderFlowAction fails the cast with a ClassCastException.
      return FlowPreference.getActionLabel(this.preference, (RenderFlowAction) action);
   }
}
