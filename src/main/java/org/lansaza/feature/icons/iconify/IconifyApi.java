package org.lansaza.feature.icons.iconify;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.feature.icons.iconify.model.IconifyCollection;
import org.lansaza.feature.icons.iconify.model.IconifyCollectionIcons;
import org.lansaza.feature.icons.iconify.model.IconifyIconList;

import x6.f_2;
import x6.s_2;
import x6.t_2;

/**
 * Each method returns Object and takes a Continuation because these are suspend functions seen
 * from Java.
 */
public interface IconifyApi {
    @f_2("collection")
    @Nullable
    Object getCollectionIcons(@t_2("prefix") @NotNull String str, @NotNull Continuation<? super IconifyCollectionIcons> continuation);

    @f_2("collections")
    @Nullable
    Object getCollections(@NotNull Continuation<? super Map<String, IconifyCollection>> continuation);

    /**
     * The prefix argument is bound by name to the {prefix} placeholder, so prefix "abc" targets
     * "abc.json".
     */
    @f_2("{prefix}.json")
    @Nullable
    Object getIconList(@s_2("prefix") @NotNull String str, @t_2("icons") @NotNull String str2, @NotNull Continuation<? super IconifyIconList> continuation);
}
