package org.lansaza.lib.location;

/**
 * Thrown when a location or its address can't be resolved
 */
public class LocationException extends Exception {
    public LocationException(String message) {
        super(message);
    }
}
