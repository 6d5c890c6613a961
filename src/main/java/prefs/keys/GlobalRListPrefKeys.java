/*
 * Fragment name and the single "globals_list" key for the globals preferences.
 */
package prefs.keys;

public class GlobalRListPrefKeys {

    public static final String FRAGMENT_NAME = "GlobalRListPrefFragment";
    public static final String KEY_GLOBALS_LIST = "globals_list";
}
