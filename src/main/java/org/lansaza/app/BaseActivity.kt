package org.lansaza.app

/**
 * Base of the picker, crop and preset import/export screens: a themed activity with its own
 * settings name.
 */
abstract class BaseActivity : ThemedActivity()
