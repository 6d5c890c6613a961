/*
 * Passes each PresetFeatureEnum value to LoaderListAdapter.featureFilterChangedRef for the adapter
 * captured at construction. Input of any other type throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.PresetFeatureEnum;

public final class FeatureToggler implements Function1 {
    public final LoaderListAdapter $owner;

    public FeatureToggler(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.featureFilterChangedRef(this.$owner, (PresetFeatureEnum) obj);
    }
}
