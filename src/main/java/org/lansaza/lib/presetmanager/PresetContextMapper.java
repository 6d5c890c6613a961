/*
 * Adapts PresetManager.createSession to a Kotlin one-argument function by casting its argument to
 * KContext.
 */
package org.lansaza.lib.presetmanager;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.KContext;

public final class PresetContextMapper
  implements Function1
{
    public final Object invoke( Object obj )
    {
        return PresetManager.createSession((KContext) obj);
    }
}
