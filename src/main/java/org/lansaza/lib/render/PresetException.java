package org.lansaza.lib.render;

/**
 * A preset or komponent that could not be read, written or exported.
 */
public class PresetException extends Exception {
    public PresetException(String message) {
        super(message);
    }
}
