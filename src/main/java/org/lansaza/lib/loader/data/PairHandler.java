/*
 * Maps each kotlin Pair to APKPresetPack.Companion.createPack, together with the context, name,
 * user-space flag and remote config fixed at construction. The same four captured values go with
 * every pair. Input that is not a Pair throws ClassCastException.
 */
package org.lansaza.lib.loader.data;

import android.content.Context;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import org.lansaza.lib.remoteconfig.RemoteConfig;

public final class PairHandler implements Function1 {
    public final Context $context;
    public final boolean $isUserSpace;
    public final String $name;
    public final RemoteConfig $remoteConfig;

    public PairHandler(Context context, String name, boolean isUserSpace, RemoteConfig remoteConfig) {
        this.$context = context;
        this.$name = name;
        this.$isUserSpace = isUserSpace;
        this.$remoteConfig = remoteConfig;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return APKPresetPack.Companion.createPack(this.$context, this.$name, this.$isUserSpace, this.$remoteConfig, (Pair) obj);
    }
}
