/*
 * Wraps another KContext and forwards every call to it except reset, which does nothing. Callers
 * can therefore pass around a view of an existing context whose reset leaves the wrapped context's
 * state intact.
 */
package org.lansaza.lib;

import android.content.Context;

import org.joda.time.DateTime;
import org.lansaza.lib.brokers.BaseBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;

public class KContextDelegate implements KContext {


    /**
     * The wrapped context; every getter and query reads through it, so results follow its current
     * state.
     */
    private final KContext delegate;

    public KContextDelegate(KContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public ResourceLoader getEnvironment() {
        return delegate.getEnvironment();
    }

    @Override
    public Context getApplicationContext() {
        return delegate.getApplicationContext();
    }

    @Override
    public double adjustForScreen(double value) {
        return delegate.adjustForScreen(value);
    }

    @Override
    public RenderModule getModule(String id) {
        return delegate.getModule(id);
    }

    @Override
    public GlobalsContext getGlobals() {
        return delegate.getGlobals();
    }

    @Override
    public LocationData getLocation() {
        return delegate.getLocation();
    }

    @Override
    public boolean isQueueing() {
        return delegate.isQueueing();
    }

    /**
     * Does not forward the call, so resetting the wrapper leaves the wrapped context untouched.
     */
    @Override
    public void reset() {
        // Do Nothing
    }

    @Override
    public BaseBroker getBroker(BrokerType type) {
        return delegate.getBroker(type);
    }

    @Override
    public KContext.RenderState getRenderState() {
        return delegate.getRenderState();
    }

    @Override
    public DateTime getNow() {
        return delegate.getNow();
    }
}
