package org.lansaza.lib.widget

/**
 * Marks a list adapter whose rows have stable ids, so changes can be animated item by item.
 */
interface DiffAdapter
