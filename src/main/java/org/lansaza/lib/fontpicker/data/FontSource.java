package org.lansaza.lib.fontpicker.data;

import android.content.Context;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.fontpicker.model.FontGroup;
import org.lansaza.lib.fontpicker.model.FontGroupSource;
import org.lansaza.lib.fontpicker.model.FontGroupVariant;

public interface FontSource {
    /**
     * Observe a list of [FontGroup]s
     *
     * @param context the Android [Context]
     * @return a flow of [List]s of [FontGroup]s
     */
    Object observeFontGroups(@NotNull Context context, @NotNull Continuation<? super Flow<? extends List<FontGroup>>> continuation);

    /**
     * Load a [FontGroup] by [familyName]
     *
     * @param context the Android [Context]
     * @param familyName the name of the font group to load, may be null
     */
    @Nullable
    Object loadFontGroup(@NotNull Context context, @Nullable String familyName, @NotNull Continuation<? super Result<FontGroup>> continuation);

    /**
     * Interface fields are implicitly public, static and final, so every implementation shares
     * this one instance.
     */
    @NotNull
    FontSourceDefaults DEFAULTS = FontSourceDefaults.INSTANCE;

    final class FontSourceDefaults {
        static final FontSourceDefaults INSTANCE = new FontSourceDefaults();
        @NotNull
        private static final Lazy<List<FontGroup>> defaultFontsLazy = LazyKt.lazy(FontSourceDefaults::buildDefaults);

        private FontSourceDefaults() {
        }

        /**
         * Calls buildDefaults on every call and returns a new list, not the cached defaultFonts
         * value.
         */
        public static List fonts() {
            return buildDefaults();
        }

        private static final List buildDefaults() {
            // Three sample groups with 3, 2 and 1 variants. The first group's three variants all
            // point at the same builtin location.
            List list = CollectionsKt.listOf(new FontGroup[]{new FontGroup("AbeZee", "sans-serif", FontGroupSource.LOCAL, CollectionsKt.listOf(new FontGroupVariant[]{new FontGroupVariant("light", "builtin://arial"), new FontGroupVariant("regular", "builtin://arial"), new FontGroupVariant("bold", "builtin://arial")})), new FontGroup("Variant", "serif", FontGroupSource.LOCAL, CollectionsKt.listOf(new FontGroupVariant[]{new FontGroupVariant("bold", "builtin://roboto"), new FontGroupVariant("italic", "builtin://roboto")})), new FontGroup("Supah", "monospace", FontGroupSource.LOCAL, CollectionsKt.listOf(new FontGroupVariant("monospace", "builtin://roboto")))});
            // The sample groups, repeated three times
            return CollectionsKt.plus(CollectionsKt.plus(list, (Iterable) list), (Iterable) list);
        }

        @NotNull
        public final List<FontGroup> defaultFonts() {
            // The first access runs buildDefaults. Later accesses reuse its result.
            return defaultFontsLazy.getValue();
        }
    }
}
