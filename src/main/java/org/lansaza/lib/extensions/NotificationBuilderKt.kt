/*
 * Chainable Notification.Builder wrappers that call one or two setters inside apply and return the
 * same builder.
 */
package org.lansaza.lib.extensions

import android.app.Notification
import android.widget.RemoteViews

fun Notification.Builder.withActions(actions: Array<Notification.Action>) = apply {
    setActions(*actions)
}

fun Notification.Builder.withColorized(colorized: Boolean) = apply {
    setColorized(colorized)
}

/**
 * One RemoteViews is used for both the collapsed and expanded content.
 */
fun Notification.Builder.withCustomViews(views: RemoteViews?) = apply {
    setCustomContentView(views)
    setCustomBigContentView(views)
}
