/*
 * Mirrors ViewModelCacheHolder: a string naming d and a static d-typed field, annotated so
 * shrinkers keep the name and field type in step.
 */
package org.lansaza.lib.loader.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ViewModelStoreHolder {
    public static String viewModelClassName = "org.lansaza.lib.loader.viewmodel.d";
    @KeepFieldType
    static d viewModelInstance;
}
