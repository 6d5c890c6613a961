/*
 * Gives KContext implementations shared behaviour: one wrapped application context is reused for
 * broker lookups, location is read from the location broker, and the current time is whatever date
 * was last assigned. Globals are always null here.
 */
package org.lansaza.lib.presetmanager

import android.content.Context
import org.joda.time.DateTime
import org.lansaza.lib.KContext
import org.lansaza.lib.brokers.BaseBroker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.render.GlobalsContext

/**
 * Base implementation of the [KContext] interface
 */
abstract class BaseKContext(context: Context) : KContext {

    /**
     * Computed once at construction; getApplicationContext and getBroker both use this same instance.
     */
    private val appContext: Context = KContext.wrapContext(context)

    /**
     * Defaults to the creation time and does not advance; getNow returns this stored value until
     * something reassigns it.
     */
    var date: DateTime = DateTime()
        set(date) {
            field = date
        }

    /**
     * {@inheritDoc}
     */
    override fun getApplicationContext(): Context {
        return appContext
    }

    /**
     * {@inheritDoc}
     */
    override fun getGlobals(): GlobalsContext? {
        return null
    }

    /**
     * {@inheritDoc}
     */
    override fun getLocation(): LocationData {
        // Throws ClassCastException if the manager returns something other than a LocationBroker
        // for this type.
        val broker = getBroker(BrokerType.LOCATION) as LocationBroker
        return broker.getLocation(0)
    }

    /**
     * {@inheritDoc}
     */
    override fun getBroker(type: BrokerType?): BaseBroker {
        return BrokerManager.getInstance(appContext).getService(type)
    }

    /**
     * {@inheritDoc}
     */
    override fun getNow(): DateTime {
        return date
    }
}
