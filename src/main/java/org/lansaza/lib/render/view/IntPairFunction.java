/*
 * Adapts a Kotlin two-argument function to IntPairCallbacks.handle by casting both arguments to
 * Integer.
 */
package org.lansaza.lib.render.view;

import kotlin.jvm.functions.Function2;

public final class IntPairFunction implements Function2 {
	@Override
	public final Object invoke(Object p1, Object p2) {
		return IntPairCallbacks.handle((Integer) p1, (Integer) p2);
	}
}
