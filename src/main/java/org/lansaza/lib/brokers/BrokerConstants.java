/*
 * Declares an empty final class that cannot be subclassed and holds no members.
 */
package org.lansaza.lib.brokers;

public final class BrokerConstants {
}
