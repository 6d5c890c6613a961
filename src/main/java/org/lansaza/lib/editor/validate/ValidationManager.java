package org.lansaza.lib.editor.validate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.S_2;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.render.Preset;

/**
 * Holds the registered requirements by id and finds the unmet ones for a preset. It shows them as
 * a dialog or a snackbar and routes request results back to the requirement that started the
 * request.
 */
public class ValidationManager {

    private static final String TAG = AppLog.tagFor(ValidationManager.class);

    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, Requirement> requirements = new HashMap<>();

    private final Context context;

    /**
     * Kept so that picking an item can close the dialog that listed it.
     */
    private MaterialDialog dialog;

    public ValidationManager(Context ctx) {
        context = ctx;
        addRequirement(new PermissionRequirement(ctx, Permission.LOCATION));
        addRequirement(new PermissionRequirement(ctx, Permission.STORAGE));
        addRequirement(new PermissionRequirement(ctx, Permission.CALENDAR));
        addRequirement(new PermissionRequirement(ctx, Permission.CALL_LOG));
        addRequirement(new PermissionRequirement(ctx, Permission.SMS));
        addRequirement(new PermissionRequirement(ctx, Permission.PHONE));
        addRequirement(new PermissionRequirement(ctx, Permission.ACTIVITY_RECOGNITION));
        addRequirement(new FitnessValidator(ctx));

        addRequirement(new NotificationRequirement(ctx));

        addRequirement(new BackgroundLocationValidator(ctx));
    }

    public void addRequirement(@NonNull Requirement r) {
        synchronized (requirements) {
            // A later requirement with the same id replaces the earlier one.
            requirements.put(r.getId(), r);
        }
    }

    @Nullable
    public UpdateFlags onActivityResult(int requestCode, int resultCode, Object item) {
        synchronized (requirements) {
            if (!requirements.containsKey(requestCode)) {
                return null;
            }
            return requirements.get(requestCode).onResult(context, resultCode, item);
        }
    }

    public void validate(@NonNull Activity activity, @NonNull Preset preset, boolean writeMode) {
        loadRequirements(activity, preset, writeMode, new DialogConsumer(this, activity));
    }

    public void validateAndNotify(@NonNull Activity activity, @NonNull Preset preset) {
        // Always read mode, so requirements that apply only in write mode are never reported here.
        loadRequirements(activity, preset, false,
                new SnackbarConsumer(this, activity, preset));
    }

    private void loadRequirements(
            @NonNull Activity activity,
            @NonNull Preset preset,
            boolean writeMode,
            @NonNull Consumer<A3.b_2<RequirementItem>> callback) {

        // Every call gets a new adapter; the consumers fill it and pass it to callback.
        A3.b_2<RequirementItem> adapter = new A3.b_2<>();
        S_2
                .D0(new RequirementsLoader(this, activity, preset, writeMode))
                .P1(Schedulers.e())
                .i1(AndroidSchedulers.mainThread())
                .M1(new RequirementsLoadedConsumer(this, adapter, activity, callback),
                        new ErrorConsumer());
    }

    private List findUnmetRequirements(Activity activity, Preset preset, boolean writeMode) throws Exception {
        ArrayList<RequirementItem> items = new ArrayList<>();

        for (Map.Entry<Integer, Requirement> entry : requirements.entrySet()) {
            Requirement requirement = entry.getValue();
            // isFulfilled is queried only for requirements that apply to this preset.
            if (requirement.isRequired(activity, preset, writeMode)) {
                if (!requirement.isFulfilled(context)) {
                    items.add(new RequirementItem(entry.getValue()));
                }
            }
        }

        return items;
    }

    private boolean onItemClicked(Activity activity, View view, com.mikepenz.fastadapter.d_2 adapter, RequirementItem item, int position) {
        // The fix starts before the dialog closes. A failed dismiss is only logged, and the click
        // still counts as handled.
        item.getRequirement().fix(activity);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                AppLog.warning(TAG, "Unable to dismiss validation dialog: " + e.getMessage());
            }
        }
        return true;
    }

    private void populateAdapter(A3.b_2 adapter, Activity activity, Consumer<A3.b_2<RequirementItem>> callback, List items) throws Throwable {
        adapter.D1(items);
        adapter.n1(new ItemClickListener(this, activity));
        callback.accept(adapter);
    }

    private void showRequirementsDialog(Activity activity, A3.b_2 adapter) {
        // Nothing unmet means no dialog.
        if (adapter.k() == 0) {
            return;
        }
        dialog = new MaterialDialog.Builder(activity)
                .i1(AppResources.StringIds.dialog_requirements_title)
                .E0(AppResources.StringIds.action_ignore)
                .adapter(adapter, null)
                .d1();
    }

    private void revalidate(Activity activity, Preset preset, View view) {
        // Also read mode; view is not used.
        validate(activity, preset, false);
    }

    private void showSnackbar(Activity activity, Preset preset, A3.b_2 adapter) {
        // No snackbar when nothing is unmet or the activity layout has no snackbar host view.
        if (adapter.k() == 0) {
            return;
        }
        View snackView = activity.findViewById(AppResources.ViewIds.snackbar);
        if (snackView == null) {
            return;
        }
        String[] names = new String[adapter.k()];
        for (int i = 0; i < adapter.k(); i++) {
            names[i] = ((RequirementItem) adapter.n0(i)).getRequirement().getTitle();
        }
        // For example, titles "Location" and "Storage" give "<dialog title>: Location, Storage".
        // The snackbar stays until dismissed or its action is used.
        Snackbar snackbar = Snackbar.make(snackView,
                String.format("%s: %s", activity.getString(AppResources.StringIds.dialog_requirements_title), StringUtils.join(names, ", ")),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(AppResources.StringIds.action_fix_now, new FixClickListener(this, activity, preset));
        snackbar.m0();
    }

    public static boolean handleItemClick(ValidationManager validator, Activity activity, View view,
            com.mikepenz.fastadapter.d_2 adapter, RequirementItem item, int position) {
        return validator.onItemClicked(activity, view, adapter, item, position);
    }

    public static void showRequirementsDialogFromCallback(ValidationManager validator, Activity activity, A3.b_2 adapter) {
        validator.showRequirementsDialog(activity, adapter);
    }

    /**
     * Static bridges called by the listener and consumer classes.
     */
    public static void deliverRequirements(ValidationManager validator, A3.b_2 adapter, Activity activity,
            Consumer callback, List items) {
        try {
            validator.populateAdapter(adapter, activity, callback, items);
        } catch (Throwable t) {
            // The throwable is rethrown as is, without wrapping.
            throw sneakyThrow(t);
        }
    }

    public static List loadUnmetRequirements(ValidationManager validator, Activity activity, Preset preset, boolean writeMode) {
        try {
            return validator.findUnmetRequirements(activity, preset, writeMode);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void onFixClicked(ValidationManager validator, Activity activity, Preset preset, View view) {
        validator.revalidate(activity, preset, view);
    }

    public static void showSnackbarFromCallback(ValidationManager validator, Activity activity, Preset preset, A3.b_2 adapter) {
        validator.showSnackbar(activity, preset, adapter);
    }

    public static void logError(Throwable t) {
        AppLog.error(TAG, "Unable to build validation adapter: " + t.getMessage());
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass undeclared. This never returns
        // normally; the RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
