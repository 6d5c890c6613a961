/*
 * Represents one render module as a settings row keyed by the module's id. The row is created as a
 * module preference, and bindExtras fills in its icon, title and description from the module.
 * isHighlighted and isVisible always return false, whatever the base class flags hold.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.ModulePreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.RequestCodes;

public class RenderModuleItem extends PrefItem<RenderModuleItem, BasePreference> {

    private static final int viewType = RequestCodes.nextId();
    /**
     * Fixed at construction, and getRenderModule returns it to callers.
     */
    private final RenderModule renderModule;

    public RenderModuleItem(@NonNull BaseRListPrefFragment fragment,
                            @NonNull RenderModule renderModule) {
        super(fragment, renderModule.getId());
        this.renderModule = renderModule;
    }


    /**
     * The cast assumes the view was built by createPreferenceView, which creates a module
     * preference even though its declared return type is BasePreference.
     */
    @Override
    protected void bindExtras(PrefViewHolder holder, List<Object> payloads) {
        ((ModulePreference) holder.getPreference())
                .setIcon(renderModule.getIcon())
                .setTitle(renderModule.getTitle())
                .setDescription(renderModule.getSummary());
    }

    @Override
    public boolean isHighlighted() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    public RenderModule getRenderModule() {
        return renderModule;
    }

    @Override
    public int getType() {
        return viewType;
    }

    @Override
    @NonNull
    public BasePreference createPreferenceView() {
        return newPrefBuilder().createModulePreference(getKey());
    }
}
