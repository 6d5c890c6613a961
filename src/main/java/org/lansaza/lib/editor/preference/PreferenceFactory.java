/*
 * Builds each preference type bound to one fragment and passes it through register, which appends
 * it to an optional list in call order, so the list order matches creation order. Every createX
 * method returns the concrete type, so the subclass's chained setters can follow directly.
 */
package org.lansaza.lib.editor.preference;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.lansaza.lib.editor.settings.BasePrefFragment;

/**
 * Utility class used to create preferences and add them to an item list.
 */
public class PreferenceFactory {
    /**
     * Every preference built here shares this fragment for reading and storing values.
     */
    private final BasePrefFragment fragment;
    /**
     * May be null, in which case preferences are only built and returned, not collected.
     */
    private final List<BasePreference> items;

    /**
     * Instantiates a new Preference factory.
     *
     * @param fragment the fragment that this instance will use to get data from
     * @param items    the list to append the preferences to
     */
    public PreferenceFactory(@NonNull BasePrefFragment fragment, @Nullable List<BasePreference> items) {
        this.fragment = fragment;
        this.items = items;
    }

    /**
     * Returns the same instance with its type intact; keys are not checked, so two calls with the
     * same key add two separate preferences.
     */
    @NonNull
    private <T extends BasePreference> T register(@NonNull T pref) {
        if (items != null) {
            items.add(pref);
        }
        return pref;
    }

    /**
     * Every createX method follows the same pattern: construct with this factory's fragment and
     * the key, then register.
     */
    public IntentPreference createIntentPreference(@NonNull String key) {
        return register(new IntentPreference(fragment, key));
    }

    public AnimationPreference createAnimationPreference(@NonNull String key) {
        return register(new AnimationPreference(fragment, key));
    }

    public BitmapPickerPreference createBitmapPickerPreference(@NonNull String key) {
        return register(new BitmapPickerPreference(fragment, key));
    }

    public ColorPreference createColorPreference(@NonNull String key) {
        return register(new ColorPreference(fragment, key));
    }

    public DialogPreference createDialogPreference(@NonNull String key) {
        return register(new DialogPreference(fragment, key));
    }

    public MapListPreference createMapListPreference(@NonNull String key) {
        return register(new MapListPreference(fragment, key));
    }

    public TouchEventPreference createTouchEventPreference(@NonNull String key) {
        return register(new TouchEventPreference(fragment, key));
    }

    public FlowPreference createFlowPreference(@NonNull String key) {
        return register(new FlowPreference(fragment, key));
    }

    public FolderPreference createFolderPreference(@NonNull String key) {
        return register(new FolderPreference(fragment, key));
    }

    public IconPreference createIconPreference(@NonNull String key) {
        return register(new IconPreference(fragment, key));
    }

    public IconPackPreference createIconPackPreference(@NonNull String key) {
        return register(new IconPackPreference(fragment, key));
    }

    public FontPreference createFontPreference(@NonNull String key) {
        return register(new FontPreference(fragment, key));
    }

    public GlobalsPreference createGlobalsPreference(@NonNull String key) {
        return register(new GlobalsPreference(fragment, key));
    }

    public ListPreference createListPreference(@NonNull String key) {
        return register(new ListPreference(fragment, key));
    }

    public ModulePreference createModulePreference(@NonNull String key) {
        return register(new ModulePreference(fragment, key));
    }

    /**
     * The NumberPreference it returns starts with its default bounds and fastStep until setMin,
     * setMax or setFastStep is called.
     */
    public NumberPreference createNumberPreference(@NonNull String key) {
        return register(new NumberPreference(fragment, key));
    }

    public SeekBarPreference createSeekBarPreference(@NonNull String key) {
        return register(new SeekBarPreference(fragment, key));
    }

    public SwitchPreference createSwitchPreference(@NonNull String key) {
        return register(new SwitchPreference(fragment, key));
    }

    public TextPreference createTextPreference(@NonNull String key) {
        return register(new TextPreference(fragment, key));
    }

    /**
     * Like the others, this appends to items only when a list was supplied.
     */
    public TimeZonePreference createTimeZonePreference(@NonNull String key) {
        return register(new TimeZonePreference(fragment, key));
    }
}
