/*
 * Holds only the fragment name for the flow list preferences.
 */
package prefs.keys;

public class FlowRListPrefKeys {

    public static final String FRAGMENT_NAME = "FlowRListPrefFragment";

}
