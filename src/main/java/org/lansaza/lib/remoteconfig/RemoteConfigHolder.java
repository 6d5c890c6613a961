/*
 * Empty final class with no members or behaviour.
 */
package org.lansaza.lib.remoteconfig;

public final class RemoteConfigHolder {
}
