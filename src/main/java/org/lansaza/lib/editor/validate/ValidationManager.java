/*
 * Holds the requirements a preset may depend on, finds those that apply but are not met, and shows
 * them to the user. validate and validateAndNotify both go through loadRequirements: the check
 * runs on an IO thread and returns on the main thread, an adapter is filled, and a callback shows
 * either a clickable dialog or a snackbar whose action opens that dialog. Tapping a row runs that
 * requirement's fix. onActivityResult then routes the result back by request code.
 */
package org.lansaza.lib.editor.validate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.render.Preset;

public class ValidationManager {

    private static final String TAG = AppLog.tagFor(ValidationManager.class);

    /**
     * Keyed by each requirement's getId, which is also its request code. addRequirement and
     * onActivityResult synchronize on the map itself.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, Requirement> requirements = new HashMap<>();

    private final Context context;

    /**
     * Set by the last showRequirementsDialog call so that a row click can dismiss it.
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
            // A requirement whose id is already present replaces the earlier one. Registration
            // order does not decide list order, because a HashMap has no fixed iteration order.
            requirements.put(r.getId(), r);
        }
    }

    @Nullable
    public UpdateFlags onActivityResult(int requestCode, int resultCode, Object item) {
        synchronized (requirements) {
            // null, unlike PRESET_NONE, means no requirement here owns this request code.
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
        // Always uses writeMode false, so requirements that apply only in write mode are never
        // reported by the snackbar.
        loadRequirements(activity, preset, false,
                new SnackbarConsumer(this, activity, preset));
    }

    private void loadRequirements(
            @NonNull Activity activity,
            @NonNull Preset preset,
            boolean writeMode,
            @NonNull Consumer<FastItemAdapter<RequirementItem>> callback) {

        FastItemAdapter<RequirementItem> adapter = new FastItemAdapter<>();
        Single
                .fromCallable(() -> findUnmetRequirements(activity, preset, writeMode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(items -> !activity.isFinishing() && !activity.isDestroyed())
                .subscribe(new RequirementsLoadedConsumer(this, adapter, activity, callback),
                        new ErrorConsumer());
    }

    /**
     * Runs on the IO scheduler. A requirement is listed only when isRequired is true for this
     * preset and mode and isFulfilled is false. Example: with three requirements (one not
     * required, one required and granted, one required and missing), the list holds one item.
     */
    private List findUnmetRequirements(Activity activity, Preset preset, boolean writeMode) throws Exception {
        ArrayList<RequirementItem> items = new ArrayList<>();

        for (Map.Entry<Integer, Requirement> entry : requirements.entrySet()) {
            Requirement requirement = entry.getValue();
            if (requirement.isRequired(activity, preset, writeMode)) {
                if (!requirement.isFulfilled(context)) {
                    items.add(new RequirementItem(entry.getValue()));
                }
            }
        }

        return items;
    }

    private boolean onItemClicked(Activity activity, View view, com.mikepenz.fastadapter.IAdapter adapter, RequirementItem item, int position) {
        // fix runs before the dismissal, so the settings screen or permission prompt is already
        // launched even if dismissing fails.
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

    /**
     * The click listener is attached before the callback runs, so rows are clickable as soon as
     * the dialog shows them.
     */
    private void populateAdapter(FastItemAdapter adapter, Activity activity, Consumer<FastItemAdapter<RequirementItem>> callback, List items) throws Throwable {
        adapter.add(items);
        adapter.withOnClickListener(new ItemClickListener(this, activity));
        callback.accept(adapter);
    }

    private void showRequirementsDialog(Activity activity, FastItemAdapter adapter) {
        // An empty adapter means every applicable requirement is met. No dialog appears, and the
        // dialog field keeps its previous value.
        if (adapter.getItemCount() == 0) {
            return;
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        dialog = new MaterialDialog.Builder(activity)
                .title(R.string.dialog_requirements_title)
                .negativeText(R.string.action_ignore)
                .customView(list, false)
                .show();
    }

    private void revalidate(Activity activity, Preset preset, View view) {
        // Re-runs validation in non-write mode, which shows the requirements dialog for the same
        // preset.
        validate(activity, preset, false);
    }

    private void showSnackbar(Activity activity, Preset preset, FastItemAdapter adapter) {
        if (adapter.getItemCount() == 0) {
            return;
        }
        // Needs a view with the id snackbar in the activity's layout; without it the notice is
        // skipped silently.
        View snackView = activity.findViewById(R.id.snackbar);
        if (snackView == null) {
            return;
        }
        String[] names = new String[adapter.getItemCount()];
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names[i] = ((RequirementItem) adapter.getItem(i)).getRequirement().getTitle();
        }
        // Example: the titles "Location" and "Storage" produce "<requirements title>: Location,
        // Storage". LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action is
        // tapped.
        Snackbar snackbar = Snackbar.make(snackView,
                String.format("%s: %s", activity.getString(R.string.dialog_requirements_title), StringUtils.join(names, ", ")),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.action_fix_now, new FixClickListener(this, activity, preset));
        snackbar.show();
    }

    public static boolean handleItemClick(ValidationManager validator, Activity activity, View view,
            com.mikepenz.fastadapter.IAdapter adapter, RequirementItem item, int position) {
        return validator.onItemClicked(activity, view, adapter, item, position);
    }

    public static void showRequirementsDialogFromCallback(ValidationManager validator, Activity activity, FastItemAdapter adapter) {
        validator.showRequirementsDialog(activity, adapter);
    }

    public static void deliverRequirements(ValidationManager validator, FastItemAdapter adapter, Activity activity,
            Consumer callback, List items) {
        try {
            validator.populateAdapter(adapter, activity, callback, items);
        } catch (Throwable t) {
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

    public static void showSnackbarFromCallback(ValidationManager validator, Activity activity, Preset preset, FastItemAdapter adapter) {
        validator.showSnackbar(activity, preset, adapter);
    }

    public static void logError(Throwable t) {
        AppLog.error(TAG, "Unable to build validation adapter: " + t.getMessage());
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged and unwrapped.
        // The declared RuntimeException return only lets callers write throw.
        throw (T) thrown;
    }
}
