/*
 * Supplies the search box's icon content: a single shared composable lambda that draws the
 * ic_close drawable. searchIconLambda is built once, when the class is loaded, around a
 * ComposableSingletonLambda. Each call of that lambda goes through searchBoxIcon into
 * searchIconContent, which tints the drawable with the theme's icon tint and passes it on with
 * fixed dp sizes.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.L0_2;
import androidx.compose.foundation.layout.e1_2;
import androidx.compose.material.V0_2;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.theme.AppTheme;

import painters.PainterResources;
import org.lansaza.lib.R;

/* Composable lambda singletons used by the search box. */
public final class SearchBoxSingletons {
    @NotNull
    public static final SearchBoxSingletons INSTANCE = new SearchBoxSingletons();
    /**
     * The key 841867397 here is the same number passed to ComposerKt.u0 inside searchIconContent.
     */
    @NotNull
    private static Function2<Composer, Integer, Unit> searchIconLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.c(
        841867397, false, new ComposableSingletonLambda()
    );

    /**
     * Public entry to the private searchIconContent, so that ComposableSingletonLambda, a separate
     * class, can reach it; both arguments pass through unchanged.
     */
    public static Unit searchBoxIcon(Composer composer, int changed) {
        return searchIconContent(composer, changed);
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit searchIconContent(Composer $composer, int $changed) {
        // The first argument is false only when the low two bits of $changed equal 2. For example,
        // $changed = 6 gives 6 & 3 = 2 and passes false, while 0 or 1 pass true. When the call
        // returns false, nothing is drawn and $composer.t() runs instead.
        if ($composer.g(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.h0()) {
                ComposerKt.u0(841867397, $changed, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons$SearchBoxKt.lambda$841867397.<anonymous> (SearchBox.kt:94)");
            }
            Painter painter = PainterResources.painterResource(R.drawable.ic_close, $composer, 0);
            long colorFilter = AppTheme.INSTANCE.getColors($composer, 6).getIconTint();
            // Horizontal values of 12 dp and vertical values of 8 dp; the 24 dp value below is
            // applied on top of this modifier.
            Modifier modifier = L0_2.n(Modifier.k, Dp.h((float) 12), Dp.h((float) 8), Dp.h((float) 12), Dp.h((float) 8));
            V0_2.b(painter, "", e1_2.w(modifier, Dp.h((float) 24)), colorFilter, $composer, 48, 0);
            if (ComposerKt.h0()) {
                ComposerKt.t0();
            }
        } else {
            $composer.t();
        }
        return Unit.a;
    }

    @NotNull
    public final Function2<Composer, Integer, Unit> getSearchIconLambda() {
        return searchIconLambda;
    }
}
