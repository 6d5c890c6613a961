/*
 * Application base whose onCreate runs the parent setup first, then extension setup, then billing
 * setup, in that order.
 */
package org.lansaza.lib;

import org.lansaza.lib.extensions.ExtensionsInit;

public abstract class KApplicationBase extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ExtensionsInit.init(this);
        KAppBilling.INSTANCE.initialize(this);
    }
}
