/*
 * Provides a preview-mode KContext that wraps a real one. It forwards module lookup, the file
 * manager and the Android context to the delegate. It supplies its own fixed screen size, mock
 * location, fixed clock time, null globals and a per-call calendar broker. The logical screen is
 * 540 by 960, swapped for landscape, and toPixels scales by it.
 */
package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.brokers.Broker;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.CalendarBroker;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.location.MockLocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.DensityUtils;

public class MockKContext implements KContext {

    private static final String TAG = AppLog.tagFor(MockKContext.class);

    /**
     * Supplies the Android context, modules and file manager.
     */
    private final KContext delegate;
    private final ScreenInfo screenInfo = new ScreenInfo();

    private MockLocationData location = new MockLocationData();

    private static final int SHORT_SIDE = 540;
    private static final int LONG_SIDE = 960;

    public MockKContext(@NonNull KContext delegate) {
        this.delegate = delegate;
        ScreenMetrics screen = ScreenMetrics.getInstance(delegate.getContext());
        // Stores the real device size first; setOrientation then sets the fixed logical size,
        // defaulting to portrait.
        screenInfo.setScreenSize(screen.getWidth(), screen.getHeight());
        setOrientation(Orientation.PORTRAIT);
    }

    /**
     * LANDSCAPE gives 960x540; any other value, null included, gives 540x960.
     */
    public void setOrientation(Orientation orientation) {
        if (orientation == Orientation.LANDSCAPE) {
            screenInfo.setSize(LONG_SIDE, SHORT_SIDE);
        } else {
            screenInfo.setSize(SHORT_SIDE, LONG_SIDE);
        }
    }

    @Override
    public double toPixels(double value) {
        // For example, density 2.0 gives 2.0 / 720 ≈ 0.00278, which is then multiplied by the
        // screen scale.
        double density = DensityUtils.getDensity(getContext()) / 720.0;
        return value * density * screenInfo.getScale();
    }

    @Override
    public RenderModule findModule(String tag) {
        return delegate.findModule(tag);
    }

    /**
     * Left empty, so refresh requests have no effect here.
     */
    @Override
    public void refresh() {

    }

    @Override
    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    @Override
    public LocationData getLocation() {
        return location;
    }

    @Override
    public DateTime getTime() {
        // Builds a new object each call, always for the same instant, so previews show a stable
        // time.
        return new DateTime(1955, 11, 12, 22, 4, 30,
                DateTimeZone.forID("America/Los_Angeles"));
    }

    @Override
    public GlobalsContext getGlobals() {
        // Callers must cope with null globals.
        return null;
    }

    @Override
    public boolean isPreview() {
        return true;
    }

    @Override
    public KFileManager getFileManager() {
        return delegate.getFileManager();
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public Broker getBroker(BrokerType brokerType) {
        // Other broker types come from this manager's shared broker.
        BrokerManager brokerManager = BrokerManager.getInstance(getContext());
        if (brokerType == BrokerType.CALENDAR) {
            // Fresh calendar broker instead of the shared instance
            return new CalendarBroker(brokerManager, null);
        } else {
            return BrokerManager.getInstance(getContext()).getBroker(brokerType);
        }
    }

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }
}
