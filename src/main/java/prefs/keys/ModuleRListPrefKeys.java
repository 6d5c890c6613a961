/*
 * Fragment name and the "viewgroup_items" key for the module list preferences.
 */
package prefs.keys;

public class ModuleRListPrefKeys {

    public static final String FRAGMENT_NAME = "ModuleRListPrefFragment";
    public static final String KEY_VIEWGROUP_ITEMS = "viewgroup_items";

}
