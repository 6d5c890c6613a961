/*
 * One-argument function that routes each IconPackPickerAction to
 * IconPackPickerUI.handleUiEventEntry, together with the view model and Context captured at
 * construction.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class PackContextLambda implements Function1 {
    public final IconPickerViewModel viewModel;

    public final Context context;

    public PackContextLambda(IconPickerViewModel viewModel, Context context) {
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p1) {
        // An argument that is not an IconPackPickerAction fails the cast before anything is
        // handled.
        return IconPackPickerUI.handleUiEventEntry(viewModel, context, (IconPackPickerAction)p1);
    }
}
