/*
 * Shows the render modules that can be added to the current parent module in a staggered grid.
 * Tapping an entry inserts it into the parent at the index from ARG_MODULE_INDEX, closes the
 * editor and publishes an update. The Komponent entry works differently: it launches a loader
 * under PRESET_REQUEST_CODE, and onActivityResult adds the chosen komponent to the parent
 * LayerModule. The adapter builds its module list once, in its constructor, and the field keeps it
 * when the view is recreated.
 */
package org.lansaza.lib.editor.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedList;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.ContentLoader;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.KomponentModule;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.PresetException;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RenderModuleInflater;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.utils.DialogHelper;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lib.utils.RequestCodes;
import org.lansaza.lib.utils.ThemeResources;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Dialog that displays the list of available Modules. If the user
 * selects a module, it is added to the parent module.
 */
public class ModulePickerDialog extends BaseEditorDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the insertion position that getModuleIndex reads.
     */
    public static final String ARG_MODULE_INDEX = "org.lansaza.args.editor.MODULE_INDEX";
    private static final String TAG = AppLog.tagFor(ModulePickerDialog.class);
    /**
     * Generated once per class load, and used to recognise the loader result in onActivityResult.
     */
    private static final int PRESET_REQUEST_CODE = RequestCodes.generate();
    private View progressView;
    private RecyclerView recyclerView;
    private ModuleAdapter adapter;

    /**
     * Returns -1 when the argument is missing, and that value is passed unchanged to addModuleAt.
     */
    private int getModuleIndex() {
        return getArguments().getInt(ARG_MODULE_INDEX, -1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying this class's request code is processed; any other result
        // skips straight to closeEditor.
        if (requestCode == PRESET_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String uri = data.getStringExtra("kustom.extra.PRESET_URI");
            try {
                // The parent is cast to LayerModule here, as in handleClick, because insertion
                // goes through LayerModule methods.
                LayerModule module = (LayerModule) getModule();
                // A KFile URI is loaded by Preset.addKomponent into the parent; any other URI
                // inserts a KomponentModule built from an empty JsonObject at the requested index.
                if (KFile.isKfileString(uri)) {
                    KFile kFile = new KFile.KFileBuilder(uri).build();
                    Preset.addKomponent(getEditorActivity(), kFile, module);
                } else {
                    module.addModuleAt(new KomponentModule(module, module, new JsonObject()), getModuleIndex());
                }
                // The snackbar appears only when show() returns null, so the user sees either the
                // dialog keyed "komponent_first" or the snackbar, not both.
                if (DialogHelper.forContext(getEditorActivity())
                        .showOnce(DialogHelper.DismissMode.SHOW_ONCE, "komponent_first")
                        .title(R.string.dialog_komponent_first_title)
                        .description(R.string.dialog_komponent_first_desc)
                        .show() == null) {
                    IntentHelper.showSnackbar(getActivity(), R.string.load_komponent_loaded);
                }
                // Uses the same update flag as handleClick, so both insertion paths notify
                // listeners the same way.
                ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_BIT_24);
            } catch (PresetException e) {
                // The editor still closes after the error is shown, because closeEditor runs after
                // the try block.
                IntentHelper.showError(getEditorActivity(), e);
            }
        }
        // Runs for every result, including cancelled loads and unrelated request codes.
        closeEditor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built, so the grid and adapter stay unset.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.list);

        // Allows one column per 160dp of screen width, with at least two; 720dp gives 4, while
        // 360dp and 300dp both give 2.
        int columns = Math.max(2, DisplayUtils.getScreenWidthDp(getActivity()) / 160);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        progressView = view.findViewById(R.id.progress);
        // The adapter fills its list synchronously in its constructor, so no loading state is
        // needed.
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        // Reusing the existing adapter avoids inflating every module again when the view is
        // recreated.
        if (adapter == null) {
            adapter = new ModuleAdapter();
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    /**
     * Binds one grid cell and forwards clicks to the adapter by position.
     */
    private static class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleView;
        public final TextView descView;
        public final ImageView iconView;
        private final ModuleAdapter adapter;

        public ModuleViewHolder(View itemView, ModuleAdapter adapter) {
            super(itemView);
            // Adds an 8dp margin on every side, but only when the layout params support margins.
            if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                int margin = UnitHelper.dpToPx(8.0F, itemView.getContext());
                ((ViewGroup.MarginLayoutParams)itemView.getLayoutParams())
                        .setMargins(margin, margin, margin, margin);
            }
            titleView = (TextView)itemView.findViewById(R.id.title);
            descView = (TextView)itemView.findViewById(R.id.desc);
            iconView = (ImageView)itemView.findViewById(R.id.icon);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position indexes the adapter's modules list directly in handleClick.
            adapter.handleClick(getAdapterPosition());
        }
    }

    /**
     * Builds candidate modules from class names, filters them, and binds their title, description
     * and icon to cells.
     */
    private class ModuleAdapter extends RecyclerView.Adapter<ModuleViewHolder> {

        /**
         * Entries keep the order of the class names: KomponentModule, then active modules, then
         * experimental ones, minus those dropped by the filters.
         */
        private LinkedList<RenderModule> modules = new LinkedList<>();
        private final Context context;

        public ModuleAdapter() {
            // The activity is captured once and used for string arrays here and for icons in
            // onBindViewHolder.
            context = getActivity();
            LinkedList<String> classNames = new LinkedList<>();
            // Placing KomponentModule first puts it at the top of the grid whenever it passes the
            // filters.
            classNames.addFirst("KomponentModule");
            classNames.addAll(Arrays.asList(context.getResources().getStringArray(R.array.active_modules)));
            if (BuildEnv.isExperimental()) {
                classNames.addAll(Arrays.asList(context.getResources().getStringArray(R.array.experimental_modules)));
            }
            // Each name is inflated with the current module as its parent. Null results are logged
            // and skipped, root-only modules are kept only under a RootLayerModule, and the rest
            // are kept only if they support the current environment type.
            for (String className : classNames) {
                RenderModule module = new RenderModuleInflater(getKContext())
                        .withClassName(className)
                        .withParent(getModule())
                        .inflate();
                if (module == null) {
                    AppLog.warning(TAG, "Empty class for module: " + className);
                    continue;
                }
                if (module.rootOnly() && !(getModule() instanceof RootLayerModule)) {
                    continue;
                }
                if (module.envSupported(AppUtils.getEnvType())) {
                    modules.addLast(module);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // There is a single view type, and getItemLayoutRes returns the same layout whatever
            // the viewType.
            return 0;
        }

        @Override
        public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(getItemLayoutRes(viewType), parent, false);
            return new ModuleViewHolder(v, this);
        }

        public int getItemLayoutRes(int viewType) {
            return R.layout.kw_grid_list_item_horizontal;
        }

        @Override
        public void onBindViewHolder(ModuleViewHolder holder, int position) {
            holder.titleView.setText(modules.get(position).getTitle());
            holder.descView.setText(modules.get(position).getDescription());
            holder.iconView.setImageDrawable(
                    ThemeResources.INSTANCE.createIcon(modules.get(position).getIcon(), context));
        }

        @Override
        public int getItemCount() {
            return modules.size();
        }

        /**
         * Komponents are not inserted here: the loader is started, and insertion happens in onActivityResult
         * once the result arrives. Other modules are added directly, the editor closes, and then
         * an update is published.
         */
        private void handleClick(int position) {
            RenderModule module = modules.get(position);
            LayerModule parentModule = ((LayerModule) getModule());
            // Returning early leaves the editor open, so closing and publishing are left to
            // onActivityResult.
            if (module instanceof KomponentModule) {
                IntentHelper.launchLoader(ModulePickerDialog.this, PresetVariant.getKomponent(), PRESET_REQUEST_CODE);
                return;
            }
            // Inserts the very instance shown in the list, which was inflated with this parent.
            parentModule.addModuleAt(module, getModuleIndex());
            closeEditor();
            ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_BIT_24);
        }
    }
}
