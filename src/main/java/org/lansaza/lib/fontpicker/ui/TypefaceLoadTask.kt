package org.lansaza.lib.fontpicker.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.m_2
import androidx.compose.ui.text.font.y_2
import org.lansaza.lib.fontpicker.provider.FontProvider

suspend fun typefaceLoadTask(
    fontProvider: FontProvider,
    fontName: String,
    isLoading: MutableState<Boolean>,
    fontFamily: MutableState<y_2>
) {
    // On failure or a null typeface, isLoading is set to false and fontFamily keeps its previous
    // value.
    fontProvider.loadTypeface(fontName).getOrNull()?.let { typeface ->
        isLoading.value = false
        fontFamily.value = m_2.a(typeface)
    }
    isLoading.value = false
}
