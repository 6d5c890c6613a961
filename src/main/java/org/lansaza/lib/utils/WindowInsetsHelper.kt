/*
 * Installs a window insets listener on a root view that turns system bar and keyboard insets into
 * padding. The four wrappers differ only in which view ids they pass to applyWindowInsetsToViews.
 * A null top or bottom id sends that inset to the root view itself. Views are looked up in the
 * whole activity, and an id with no matching view skips that side silently.
 */
package org.lansaza.lib.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.lansaza.app.ThemedActivity
import org.lansaza.lib.R

fun ThemedActivity.applyWindowInsets() {
    applyWindowInsetsToViews(
        window.decorView.rootView,
        R.id.appbar,
        null,
        null
    )
}

fun ThemedActivity.applyWindowInsetsToRoot(
    rootView: View
) {
    applyWindowInsetsToViews(
        rootView,
        R.id.appbar,
        null,
        null
    )
}

fun ThemedActivity.applyWindowInsetsWithId(
    rootView: View,
    topId: Int?
) {
    applyWindowInsetsToViews(
        rootView,
        topId,
        null,
        null
    )
}

fun ThemedActivity.applyWindowInsetsWithIds(
    rootView: View,
    topId: Int?,
    bottomId: Int?
) {
    applyWindowInsetsToViews(
        rootView,
        topId,
        bottomId,
        null
    )
}

fun ThemedActivity.applyWindowInsetsToViews(
    rootView: View,
    topId: Int?,
    bottomId: Int?,
    keyboardBottomId: Int?
) {
    ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInsets ->
        applyInsetsPadding(
            topId,
            this,
            rootView,
            bottomId,
            keyboardBottomId,
            view,
            windowInsets
        )
    }
}

private fun applyInsetsPadding(
    topId: Int?,
    activity: ThemedActivity,
    rootView: View,
    bottomId: Int?,
    keyboardBottomId: Int?,
    view: View,
    windowInsets: WindowInsetsCompat
): WindowInsetsCompat {
    // Each side's padding is set to the inset rather than added to it, so repeated dispatches do
    // not pile up, but any padding given in the layout on that side is replaced.
    val topInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
    val bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom

    // Handle top inset (e.g., for the app bar or top container)
    if (topId != null) {
        val topView = activity.findViewById<View>(topId)
        topView?.setPadding(
            topView.paddingLeft,
            topInset,
            topView.paddingRight,
            topView.paddingBottom
        )
    } else {
        rootView.setPadding(
            rootView.paddingLeft,
            topInset,
            rootView.paddingRight,
            rootView.paddingBottom
        )
    }

    // Handle bottom inset (e.g., for the container that should be pushed above navigation)
    if (bottomId != null) {
        val bottomView = activity.findViewById<View>(bottomId)
        bottomView?.setPadding(
            bottomView.paddingLeft,
            bottomView.paddingTop,
            bottomView.paddingRight,
            bottomInset
        )
    } else {
        rootView.setPadding(
            rootView.paddingLeft,
            rootView.paddingTop,
            rootView.paddingRight,
            bottomInset
        )
    }
    // Handle keyboard inset (e.g., for the container that should be pushed above the keyboard)
    if (keyboardBottomId != null) {
        activity.findViewById<View>(keyboardBottomId)?.apply {
            val keyboardBottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // The keyboard view keeps the system bar inset only when it is the view that got
            // bottomInset above; e.g. with a 48 px bar and a 300 px keyboard it gets 348 if it is
            // that view, otherwise 300.
            val baseBottom = if (keyboardBottomId == bottomId || (bottomId == null && this === rootView)) bottomInset else 0
            // This runs after the bottom step, so when both steps target the same view, this value
            // overwrites the padding set there.
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                baseBottom + keyboardBottomInset
            )
        }
    }

    // Consuming the insets stops them from being dispatched on to rootView's children.
    return WindowInsetsCompat.CONSUMED
}
