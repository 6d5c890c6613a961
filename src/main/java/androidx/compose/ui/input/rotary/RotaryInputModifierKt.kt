/*
 * Two modifier extensions attach a user callback that takes an a_2 and returns Boolean, one in the
 * pre-event slot and one in the regular slot. Each callback is wrapped by focusAwareCallback and
 * stored in an i0.a_2 node keyed by the shared ModifierLocalRotaryScrollParent.
 */
package androidx.compose.ui.input.rotary

import androidx.compose.ui.Modifier
import androidx.compose.ui.g_2
import androidx.compose.ui.modifier.ProvidableModifierLocal
import androidx.compose.ui.modifier.modifierLocalOf
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.inspectable

@g_2
val ModifierLocalRotaryScrollParent: ProvidableModifierLocal<i0.a_2<a_2>?> = modifierLocalOf { null }

@g_2
private fun focusAwareCallback(onPreRotaryScrollEvent: (a_2) -> Boolean): (i0.b_2) -> Boolean {
    return { event: i0.b_2 ->
        check(event is a_2) { "FocusAwareEvent is dispatched to the wrong FocusAwareParent." }
        onPreRotaryScrollEvent(event)
    }
}

@g_2
fun Modifier.onPreRotaryScrollEvent(onPreRotaryScrollEvent: (a_2) -> Boolean): Modifier {
    return inspectable(
        debugInspectorInfo {
            name = "onPreRotaryScrollEvent"
            properties["onPreRotaryScrollEvent"] = onPreRotaryScrollEvent
        }
    ) {
        // The wrapped callback goes in the second argument with null first; onRotaryScrollEvent
        // swaps these positions.
        i0.a_2(null, focusAwareCallback(onPreRotaryScrollEvent), ModifierLocalRotaryScrollParent)
    }
}

@g_2
fun Modifier.onRotaryScrollEvent(onRotaryScrollEvent: (a_2) -> Boolean): Modifier {
    return inspectable(
        debugInspectorInfo {
            name = "onRotaryScrollEvent"
            properties["onRotaryScrollEvent"] = onRotaryScrollEvent
        }
    ) {
        i0.a_2(focusAwareCallback(onRotaryScrollEvent), null, ModifierLocalRotaryScrollParent)
    }
}
