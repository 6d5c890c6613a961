/*
 * Holds one shared composable lambda, emptyContent, built once when the class loads, with
 * CropSingletonLambda as its body. When Compose invokes it, control goes from
 * CropSingletonLambda.invoke to invokeContent and then to BitmapCropUIContent, which checks the
 * change flags before doing anything.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class BitmapCropComposableSingletons {
  @NotNull
  public static final BitmapCropComposableSingletons INSTANCE = new BitmapCropComposableSingletons();

  @NotNull
  private static Function2<Composer, Integer, Unit> emptyContent = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-683378989, false, new CropSingletonLambda());

  @NotNull
  public final Function2<Composer, Integer, Unit> getEmptyContent() {
    return emptyContent;
  }

  /**
   * Static bridge used by CropSingletonLambda.invoke to reach the private composable body.
   */
  public static Unit invokeContent(Composer composer, int i) {
    return BitmapCropUIContent(composer, i);
  }

  // Composable body with no content; it only emits trace events.
  @Composable
  @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
  private static final Unit BitmapCropUIContent(Composer composer, int i) {
    // The first argument is whether the low two bits of i differ from 2, and the second is the
    // lowest bit: i = 2 gives false and 0, while i = 3 gives true and 1.
    if (composer.shouldExecute((i & 3) != 2, i & 1)) {
      if (ComposerKt.h0()) {
        ComposerKt.traceEventStart(-683378989, i, -1, "org.lansaza.lib.bitmapcrop.ui.ComposableSingletons$BitmapCropUIKt.lambda$-683378989.<anonymous> (BitmapCropUI.kt:144)");
      }
      if (ComposerKt.h0()) {
        ComposerKt.t0();
      }
    } else {
      // Taken when shouldExecute reports that the body need not run.
      composer.t();
    }
    // Both branches end here, so the caller always receives Unit.
    return Unit.INSTANCE;
  }
}
