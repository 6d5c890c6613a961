/*
 * Base for samples, stamping each with its creation time in milliseconds.
 */
package org.lansaza.lib.visualizer

abstract class TimedSample(val timestamp: Long = System.currentTimeMillis())
