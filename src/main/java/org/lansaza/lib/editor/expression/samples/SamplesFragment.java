/*
 * Shows a staggered grid of sample categories and opens the chosen one in the parent expression
 * editor. Creating the view starts a background task. That task collects a favorites entry, an
 * optional BBCode entry, one entry per documented function and one per installed provider that
 * answers the samples action, then fills the adapter and swaps the spinner for the grid. A click
 * first checks the permission tied to the card; when it is missing, the fragment requests it and
 * opens the page later from onRequestPermissionsResult.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fathzer.soft.javaluator.Function;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.BaseEditorFragment;
import org.lansaza.lib.editor.EditorActivity;
import org.lansaza.lib.editor.expression.ExpressionEditorFragment;
import org.lansaza.lib.parser.ExpressionEvaluator;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lib.utils.PackageUtils;
import org.lansaza.lib.utils.PermissionDialogs;
import org.lansaza.lib.utils.PermissionUtils;
import org.lansaza.lib.editor.validate.PermissionRequirement;

public class SamplesFragment extends BaseEditorFragment implements SampleCardAdapter.SampleCardListener {

    private static final String logTag = AppLog.tagFor(SamplesFragment.class);

    private RecyclerView recyclerView;
    private SampleCardAdapter adapter;
    private View progressView;

    /**
     * The load task reads this flag under the key "bbcode" to decide whether to add the BBCode
     * entry.
     */
    public static SamplesFragment newInstance(boolean addBbCode) {
        SamplesFragment fragment = new SamplesFragment();
        Bundle args = new Bundle();
        args.putBoolean("bbcode", addBbCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Toggles between the list and the progress indicator, so exactly one of them is visible.
     */
    private void showContent(boolean shown) {
        recyclerView.setVisibility(shown ? View.VISIBLE : View.GONE);
        progressView.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Rescans every registered function, because the result carries only permission strings
        // and not the card that asked for them.
        Map<String, Function> functions = ExpressionEvaluator.getFunctionMap();
        // Pairs each grant result with the permission string at the same index.
        for (int i = 0; i < grantResults.length && i <= permissions.length; i++) {
            for (Function function : functions.values()) {
                if (!(function instanceof DocumentedFunction)) continue;
                DocumentedFunction docFunc = (DocumentedFunction) function;
                Permission permission = docFunc.getPermission(getContext());
                // A function matches when it declares a permission whose matches check accepts the
                // returned string; opening its page also requires the parent to be the expression
                // editor.
                if (permission != null && permission.matches(permissions[i])
                        && getParentFragment() instanceof ExpressionEditorFragment) {
                    new PermissionRequirement(getEditorActivity(), permission).onResult(getEditorActivity(), grantResults[i], permissions[i]);
                    FunctionSample sample = new FunctionSample(getEditorActivity(), docFunc);
                    ((ExpressionEditorFragment) getParentFragment()).showSampleFragment(sample.getUri());
                    // Only the first function that needs this permission opens its page
                    break;
                }
            }
        }
    }

    @Override
    public void onCardClick(BaseSample sample) {
        // Looks up the permission tied to the card's URI; a null result skips both permission
        // checks below.
        Permission permission = FormulaSample.getFunctionPermission(getEditorActivity(), sample.getUri());
        if (Permission.NO_PERMISSION.equals(permission)) {
            // NO_PERMISSION triggers the base permission request, and execution still continues to
            // the check below.
            PermissionUtils.requestBasePermissions(getEditorActivity());
        }
        // A missing permission is requested instead of opening the page, and
        // onRequestPermissionsResult opens it later.
        if (permission != null && !permission.isGranted(getEditorActivity())) {
            PermissionDialogs.requestFragmentPermission(this, permission);
            return;
        }
        if (getParentFragment() instanceof ExpressionEditorFragment) {
            ((ExpressionEditorFragment) getParentFragment()).showSampleFragment(sample.getUri());
        } else {
            AppLog.warning(logTag, "Parent fragment is not an EditorFragment");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and no loading
        // starts.
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);

        recyclerView = v.findViewById(R.id.list);
        int screenWidth = DisplayUtils.INSTANCE.getScreenWidthDp(getEditorActivity());
        // Gives one column per 160 dp of screen width, rounded down: a 412 dp screen gets 2
        // columns and a 720 dp screen gets 4.
        int columns =  screenWidth / 160;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //noinspection ConstantConditions
        ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0, 0);

        progressView = v.findViewById(R.id.progress);
        // The list stays invisible and the spinner visible until LoadSampleListTask finishes and
        // calls showContent(true).
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        recyclerView.setHasFixedSize(true);

        // The adapter is held by the fragment, so it survives view recreation and is created only
        // once. Its listener routes clicks back to onCardClick.
        if (adapter == null) {
            EditorActivity ctx = getEditorActivity();
            adapter = new SampleCardAdapter(ctx);
            adapter.setListener(this);
        }

        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        new LoadSampleListTask().execute();

        return v;
    }


    private class LoadSampleListTask extends AsyncTask<Void, Void, BaseSample[]> {

        /**
         * Content providers in other apps must handle this intent action to be listed as sample
         * sources.
         */
        private final static String samplesAction = "org.lansaza.provider.SAMPLES";

        @Override
        protected BaseSample[] doInBackground(Void... voids) {
            // Sets the list order: favorites first, then BBCode if requested, then functions in
            // map iteration order, then installed providers.
            List<BaseSample> samples = new ArrayList<>();
            samples.add(new FavoritesSample(getEditorActivity()));
            if (getArguments().getBoolean("bbcode", false)) {
                samples.add(new BbcodeSample(getEditorActivity()));
            }
            Map<String, Function> functions = ExpressionEvaluator.getFunctionMap();
            for (Function function : functions.values()) {
                if (!(function instanceof DocumentedFunction)) continue;
                samples.add(new FunctionSample(getEditorActivity(), (DocumentedFunction) function));
            }

            PackageManager pm = getEditorActivity().getPackageManager();
            Intent sampleIntent = new Intent(samplesAction);
            try {
                List<ResolveInfo> contentProviders = pm.queryIntentContentProviders(sampleIntent, 0);
                if (contentProviders != null) {
                    for (ResolveInfo info : contentProviders) {
                        // Skips entries that lack provider info or an authority, because the
                        // plugin URI is built from the authority.
                        if (info.providerInfo != null && info.providerInfo.authority != null) {
                            String targetPkg = info.providerInfo.packageName;
                            // The title and description come from the provider app's own app_name
                            // and samples_desc string resources.
                            String name = PackageUtils.getStringResource(getEditorActivity(),
                                                                         targetPkg,
                                                                         "app_name");
                            String description = PackageUtils.getStringResource(getEditorActivity(),
                                                                                targetPkg,
                                                                                "samples_desc");
                            samples.add(new PackageSample(getEditorActivity(),
                                                          name,
                                                          description,
                                                          targetPkg,
                                                          info.providerInfo.authority));
                        }
                    }
                }
            } catch (Exception ignored) {}

            return samples.toArray(new BaseSample[samples.size()]);
        }

        @Override
        protected void onPostExecute(BaseSample[] samples) {
            adapter.setSamples(samples);
            showContent(true);
        }
    }
}
