@file:JvmName("ExtensionsInit")

package org.lansaza.lib.extensions

import org.lansaza.lib.KApplicationBase

/**
 * Empty on purpose; calling it has no effect.
 */
public fun KApplicationBase.init() {}
