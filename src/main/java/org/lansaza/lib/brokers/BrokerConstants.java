package org.lansaza.lib.brokers;

public final class BrokerConstants {
}
