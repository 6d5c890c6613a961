/*
 * Lists every kind of broker and acts as its factory: each constant overrides getInstance to
 * construct its own BaseBroker subclass bound to the given BrokerManager. BaseBroker.getBroker
 * looks sibling brokers up by these constants through the manager. Several constant names differ
 * from their class names; for example, RESOURCES builds a SystemInfoBroker and BROADCAST builds a
 * CoreServiceBroker.
 */
package org.lansaza.lib.brokers;

/**
 * values() and ordinal() follow the order of declaration, so inserting or moving a constant
 * changes both.
 */
public enum BrokerType {
    LOCATION {
        protected BaseBroker getInstance(BrokerManager brokermanager) {
            return new LocationBroker(brokermanager);
        }
    },
    BATTERY {
        protected BaseBroker getInstance(BrokerManager brokermanager) {
            return new BatteryBroker(brokermanager);
        }
    },
    CALENDAR {
        protected BaseBroker getInstance(BrokerManager brokermanager) {
            return new DeviceCalendarBroker(brokermanager);
        }
    },
    CONNECTIVITY {
        protected BaseBroker getInstance(BrokerManager brokermanager) {
            return new ConnectivityBroker(brokermanager);
        }
    },
    /**
     * CONTENT builds the ContentBroker, which caches regex replacement results for long inputs.
     */
    CONTENT {
        protected BaseBroker getInstance(BrokerManager brokermanager) {
            return new ContentBroker(brokermanager);
        }
    },
    TRAFFIC {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return new TrafficBroker(brokermanager);
            }
        } ,
    RESOURCES {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return new SystemInfoBroker(brokermanager);
            }
        },
    BROADCAST {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return new CoreServiceBroker(brokermanager);
            }
        },
    MUSIC {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return new MusicBroker(brokermanager);
            }
        },
    NOTIFICATION {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return new NotificationBroker(brokermanager);
            }
        },
    FITNESS {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return new FitnessBroker(brokermanager);
            }
        },
    /**
     * SETTINGS builds a SystemBroker, so settings handling lives in that class.
     */
    SETTINGS {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return  new SystemBroker(brokermanager);
            }
        },
    /**
     * EXEC builds the ExecBroker, which runs shell commands and caches their output per command
     * line.
     */
    EXEC {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return  new ExecBroker(brokermanager);
            }
        },
    UNREAD {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return new UnreadBroker(brokermanager);
            }
        },
    VOLUME {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return new VolumeBroker(brokermanager);
            }
        },
    COMPLICATION {
            protected BaseBroker getInstance(BrokerManager brokermanager){
                return new ComplicationBroker(brokermanager);
            }
        };

    /**
     * Each call constructs a new broker, so any reuse of brokers depends on the caller.
     */
    protected abstract BaseBroker getInstance(BrokerManager brokermanager);
}
