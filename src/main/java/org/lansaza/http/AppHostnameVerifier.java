/*
 * Implements the platform HostnameVerifier by passing each hostname and session unchanged to
 * PresetFilter.verifyHostname and returning its answer.
 */
package org.lansaza.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class AppHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return PresetFilter.verifyHostname(hostname, session);
    }
}
