/*
 * Adapts BitmapPickerViewModel.ImportUriCoroutine.copyUri to a Kotlin one-argument function that
 * holds the ViewModel and the source Uri.
 */
package org.lansaza.lib.bitmappicker.ui;

import android.net.Uri;

import java.io.FileOutputStream;

import kotlin.jvm.functions.Function1;

public final class BitmapWriteFunction implements Function1 {

    public BitmapWriteFunction(BitmapPickerViewModel bitmappickerviewmodel, Uri uri) {
        super();
        viewModel = bitmappickerviewmodel;
        uri1 = uri;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a FileOutputStream; any other type fails the cast with
        // ClassCastException before copyUri runs.
        return BitmapPickerViewModel.ImportUriCoroutine.copyUri(viewModel, uri1, (FileOutputStream)obj);
    }

    public final BitmapPickerViewModel viewModel;
    public final Uri uri1;
}
