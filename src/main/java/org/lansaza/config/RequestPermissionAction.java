/*
 * Defers a request to open the app settings screen for a given Activity until the Function0 is
 * invoked.
 */
package org.lansaza.config;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RequestPermissionAction implements Function0 {
    /**
     * Both fields are fixed at construction, so the same request and Activity are used on every
     * invoke.
     */
    public final PermissionRequest permissionRequest;
    public final Activity activity;

    public RequestPermissionAction(PermissionRequest permissionRequest, Activity activity) {
        this.permissionRequest = permissionRequest;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.permissionRequest.openAppSettings(this.activity);
        // Function0 must return an Object, so the void action reports completion with Kotlin's
        // Unit singleton.
        return Unit.INSTANCE;
    }
}
