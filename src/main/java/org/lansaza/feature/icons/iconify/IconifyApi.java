/*
 * Retrofit service whose suspend-style methods resolve against the client's base URL.
 * getCollections reads a map keyed by string, and getCollectionIcons sends the prefix as a query
 * parameter.
 */
package org.lansaza.feature.icons.iconify;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.lansaza.feature.icons.iconify.model.IconifyCollection;
import org.lansaza.feature.icons.iconify.model.IconifyCollectionIcons;
import org.lansaza.feature.icons.iconify.model.IconifyIconList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IconifyApi {
    @GET("collection")
    Object getCollectionIcons(@Query("prefix") @NotNull String prefix, @NotNull Continuation<? super IconifyCollectionIcons> continuation);

    @GET("collections")
    Object getCollections(@NotNull Continuation<? super Map<String, IconifyCollection>> continuation);

    @GET("{prefix}.json")
    Object getIconList(@Path("prefix") @NotNull String prefix, @Query("icons") @NotNull String icons, @NotNull Continuation<? super IconifyIconList> continuation);
}
