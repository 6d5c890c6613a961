/*
 * Kotlin function object that turns a flow trigger into its label through
 * FlowPreference.getTriggerLabel for the bound preference.
 */
package org.lansaza.lib.editor.preference;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger;

public final class RenderFlowTriggerCallback implements Function1 {
   public final FlowPreference preference;

   public RenderFlowTriggerCallback(FlowPreference preference) {
      this.preference = preference;
   }

   @Override
   public final Object invoke(Object trigger) {
      // Any argument that is not a RenderFlowTrigger fails the cast with a ClassCastException.
      return FlowPreference.getTriggerLabel(this.preference, (RenderFlowTrigger) trigger);
   }
}
