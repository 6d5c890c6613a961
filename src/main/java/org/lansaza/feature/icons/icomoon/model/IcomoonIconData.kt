/*
 * Pairs an icon's drawing details with its properties.
 */
package org.lansaza.feature.icons.icomoon.model

import androidx.annotation.Keep

@Keep
data class IcomoonIconData(
    val icon: IcomoonIconDetails,
    val properties: IcomoonIconProperties,
)
