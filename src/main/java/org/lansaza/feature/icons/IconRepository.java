/*
 * Icon-collection contract written as Kotlin suspend functions. Each method returns either its
 * value or the coroutine-suspended marker, and in the second case the value is delivered later
 * through the Continuation; loadIcons narrows a collection to the named icons.
 */
package org.lansaza.feature.icons;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface IconRepository {
    Object getIconSet(@NotNull String collectionId, @NotNull Continuation<? super IconCollectionInfo> continuation);

    Object getIconSets(@NotNull Continuation<? super Map<String, IconCollectionInfo>> continuation);

    Object loadIconSet(@NotNull String collectionId, @NotNull Continuation<? super IconCollectionIcons> continuation);

    Object loadIcons(@NotNull String collectionId, @NotNull List<String> iconNames, @NotNull IconConfiguration iconConfiguration, @NotNull Continuation<? super List<IconData>> continuation);
}
