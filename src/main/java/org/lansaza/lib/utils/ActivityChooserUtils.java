/*
 * Builds pickers over the activities that can handle an intent, and turns a picked entry into an
 * intent URI string. ListAdapterLoadTask builds a flat list of resolved apps sorted by label, and
 * ExpandableAdapterLoadTask builds an expandable list of apps whose children are each app's
 * exported, enabled activities. Both build the adapter off the main thread, then attach it to a
 * list inside a container and hide the container's progress view. buildLabeledIntentUri copies the
 * caller's intent, aims it at a chosen activity, attaches the app label under LABEL_EXTRA and
 * serializes the result with the intent scheme.
 */
package org.lansaza.lib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;

public class ActivityChooserUtils {
    /**
     * Extra key under which buildLabeledIntentUri stores the chosen app's label as a CharSequence.
     */
    public static final String LABEL_EXTRA = "org.lansaza.intent.label";

    private static final String TAG = AppLog.tagFor(ActivityExpandableAdapter.class);
    static String getTag() {
        return TAG;
    }

    /**
     * The package comes from resolveInfo and the class name from activityInfo, so a child activity
     * from ActivityExpandableAdapter can be paired with its group's ResolveInfo; the stored label
     * is the app's, not the activity's. Example: package com.example with activity
     * com.example.Settings gives the component com.example/com.example.Settings.
     */
    public static String buildLabeledIntentUri(Context context, Intent intent, ResolveInfo resolveInfo, ActivityInfo activityInfo) {
        // Copies the caller's intent so its action, data and extras carry over without changing
        // the original; a null intent starts from an empty one.
        Intent sendIntent = intent != null ? new Intent(intent) : new Intent();
        sendIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, activityInfo.name));
        sendIntent.putExtra(LABEL_EXTRA, resolveInfo.loadLabel(context.getPackageManager()));
        // URI_INTENT_SCHEME yields an intent: URI string that Intent.parseUri with the same flag
        // turns back into an intent, label extra included.
        return sendIntent.toUri(Intent.URI_INTENT_SCHEME);
    }

    /**
     * Flat adapter with one row per activity that resolves the intent, ordered by app label; rows
     * show label and icon with the description hidden. The constructor is private, so the adapter
     * is only built through ListAdapterLoadTask.
     */
    public static class AppListAdapter extends BaseAdapter {
        private final Context context;
        private final PackageManager packageManager;
        private List<ResolveInfo> apps = new LinkedList<>();
        /**
         * Loads both labels on every comparison, so sorting n entries costs on the order of n log
         * n label loads; it reads packageManager through getPackageManager.
         */
        private Comparator<ResolveInfo> labelComparator = new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                return lhs.loadLabel(getPackageManager()).toString().compareTo(rhs.loadLabel(getPackageManager()).toString());
            }
        };

        /**
         * The query and the sort both happen here, which is why ListAdapterLoadTask builds this
         * adapter in doInBackground.
         */
        private AppListAdapter(Context context, Intent intent) {
            this.context = context;
            this.packageManager = context.getPackageManager();

            // Replaces the empty initial list; flags 0 means MATCH_DEFAULT_ONLY is not requested.
            apps = packageManager.queryIntentActivities(intent, 0);
            // packageManager is assigned above this sort and the comparator dereferences it, so
            // the sort must stay after that assignment.
            Collections.sort(apps, labelComparator);

        }

        @Override
        public int getCount() {
            return this.apps.size();
        }

        @Override
        public Object getItem(int position) {
            return this.apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return this.apps.get(position).toString().hashCode();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates kw_icon_list_item only
            // when it does not.
            View v = view;
            if (v == null) {
                v = LayoutInflater.from(this.context).inflate(R.layout.kw_icon_list_item, parent, false);
            }

            ResolveInfo app = this.apps.get(position);

            ((TextView) v.findViewById(R.id.title))
                    .setText(app.loadLabel(this.packageManager));
            // The shared row layout has a description line; this list shows titles only, so the
            // description is hidden on every bind, recycled rows included.
            v.findViewById(R.id.description).setVisibility(View.GONE);
            // Loading a large icon can exhaust memory; the OutOfMemoryError is logged and the row
            // is still returned with its title set.
            try {
                ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(
                        app.loadIcon(this.packageManager));
            } catch (OutOfMemoryError e) {
                AppLog.warning(ActivityChooserUtils.getTag(), "Unable to load app icon");
            }

            return v;
        }

        private PackageManager getPackageManager() {
            return packageManager;
        }
    }

    /**
     * Two-level adapter in which each group is an app that resolves the intent and its children
     * are all exported, enabled activities of that package, so any activity of the app can be
     * picked, not only the matching one. Groups are ordered by label, then package name.
     */
    public static class ActivityExpandableAdapter extends BaseExpandableListAdapter {
        private final Context context;
        private final PackageManager packageManager;
        /**
         * Keyed and ordered by labelComparator; an app with no eligible activity never gets a key.
         */
        private TreeMap<ResolveInfo, ArrayList<ActivityInfo>> activitiesByApp;
        /**
         * The map's keys in sorted order, so a group position indexes this list and, through it,
         * the map.
         */
        private LinkedList<ResolveInfo> apps;

        private ActivityExpandableAdapter(Context context, Intent intent) {
            this.context = context;
            this.packageManager = context.getPackageManager();
            List<ResolveInfo> apps =
                    this.packageManager.queryIntentActivities(intent, 0);
            // labelComparator is declared further down, but field initializers run before the
            // constructor body, so it is already set here; it reads packageManager, which is
            // assigned two lines up.
            this.activitiesByApp = new TreeMap<>(labelComparator);
            // Two ResolveInfos from the same package with the same label compare as equal, so the
            // map keeps one group for them. If an app has two activities matching the intent, the
            // second put only replaces the value with the same package's list.
            for (ResolveInfo app : apps) {
                try {
                    // GET_ACTIVITIES fills info.activities with every activity the package
                    // declares, not only those matching the intent.
                    PackageInfo info = this.packageManager.getPackageInfo(
                            app.activityInfo.packageName,
                            PackageManager.GET_ACTIVITIES);
                    ArrayList<ActivityInfo> exportedActivities = new ArrayList<>();
                    // A package declaring no activities leaves info.activities null; the
                    // NullPointerException lands in the RuntimeException branch and that app is
                    // skipped.
                    for (ActivityInfo activity : info.activities) {
                        if (activity.exported && activity.enabled) {
                            exportedActivities.add(activity);
                        }
                    }
                    if (exportedActivities.size() > 0) {
                        this.activitiesByApp.put(app, exportedActivities);
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    /// ignore
                } catch (RuntimeException e) {
                    /// ignore
                }
            }

            this.apps = new LinkedList<>(this.activitiesByApp.keySet());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.activitiesByApp.get(this.apps.get(groupPosition))
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Packs group and child into one id: group 0 child 5 gives 1005, group 2 child 3 gives
            // 3003. Ids stay distinct while a group has fewer than 1000 children.
            return ((groupPosition + 1) * 1000) + childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
                                 ViewGroup parent) {
            ResolveInfo app = (ResolveInfo) getGroup(groupPosition);
            ActivityInfo activity = (ActivityInfo) getChild(groupPosition, childPosition);
            // Child rows show the activity's own label with its class name as the description, at
            // indent type 2, but the icon still comes from the group's app.
            return bindView(view, parent, app, activity.loadLabel(this.packageManager), activity.name, 2);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.activitiesByApp.get(this.apps.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.apps.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.apps.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            ResolveInfo app = (ResolveInfo) getGroup(groupPosition);
            // The description counts the group's children, for example "3 activities".
            return bindView(view, parent, app, app.loadLabel(this.packageManager), "" + getChildrenCount(groupPosition) + " activities", 1);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Shared row binder. Type 0 shows no spacer, type 1 shows spacer1 for group rows, and type
         * 2 shows both spacers so child rows sit one step deeper. The icon is loaded from app on
         * every row.
         */
        private View bindView(View view, ViewGroup parent, ResolveInfo app,
                              CharSequence currentTitle, CharSequence currentDesc, int type) {
            View v = view;
            if (v == null) {
                v = LayoutInflater.from(this.context).inflate(R.layout.kw_icon_list_item, parent, false);
            }
            v.findViewById(R.id.spacer1).setVisibility(type > 0 ? View.VISIBLE : View.GONE);
            v.findViewById(R.id.spacer2).setVisibility(type > 1 ? View.VISIBLE : View.GONE);
            ((TextView) v.findViewById(R.id.title))
                    .setText(currentTitle);
            ((TextView) v.findViewById(R.id.description))
                    .setText(currentDesc);
            // As in AppListAdapter, an OutOfMemoryError while loading the icon is logged and the
            // row keeps its text.
            try {
                ((ImageView) v.findViewById(R.id.icon))
                        .setImageDrawable(app.loadIcon(this.packageManager));
            } catch (OutOfMemoryError e) {
                AppLog.warning(ActivityChooserUtils.getTag(), "Unable to load app icon");
            }

            return v;
        }

        /**
         * Ties on label fall back to the package name, so different apps sharing a label stay
         * separate TreeMap keys.
         */
        private Comparator<ResolveInfo> labelComparator = new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                int byLabel = lhs.loadLabel(getPackageManager()).toString().compareTo(rhs.loadLabel(getPackageManager()).toString());
                return byLabel != 0 ? byLabel : lhs.activityInfo.packageName.compareTo(rhs.activityInfo.packageName);
            }
        };

        private PackageManager getPackageManager() {
            return packageManager;
        }
    }

    /**
     * Builds an AppListAdapter on a background thread and installs it on the main thread. The
     * container must hold a view with id android.R.id.progress and a ListView with id
     * android.R.id.list.
     */
    public static class ListAdapterLoadTask extends AsyncTask<Intent, Void, ListAdapter> {
        private final Context context;
        private final ViewGroup container;

        public ListAdapterLoadTask(Context context, ViewGroup container) {
            this.context = context;
            this.container = container;
        }

        @Override
        protected ListAdapter doInBackground(Intent... intent) {
            getTag();
            // Only the first intent passed to execute is used.
            return new AppListAdapter(context, intent[0]);
        }

        @Override
        protected void onPostExecute(ListAdapter result) {
            getTag();
            // Runs on the main thread after doInBackground and swaps the progress indicator for
            // the filled list.
            container.findViewById(android.R.id.progress).setVisibility(View.GONE);
            ListView list = (ListView) container.findViewById(android.R.id.list);
            list.setAdapter(result);
            list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as ListAdapterLoadTask, but it builds an ActivityExpandableAdapter and expects
     * android.R.id.list to be an ExpandableListView.
     */
    public static class ExpandableAdapterLoadTask extends AsyncTask<Intent, Void, ExpandableListAdapter> {
        private final Context context;
        private final ViewGroup container;

        public ExpandableAdapterLoadTask(Context context, ViewGroup container) {
            this.context = context;
            this.container = container;
        }

        @Override
        protected ExpandableListAdapter doInBackground(Intent... intent) {
            getTag();
            // The intent query and the getPackageInfo call for each app all run here, off the main
            // thread.
            return new ActivityExpandableAdapter(context, intent[0]);
        }

        @Override
        protected void onPostExecute(ExpandableListAdapter result) {
            getTag();
            container.findViewById(android.R.id.progress).setVisibility(View.GONE);
            ExpandableListView list = (ExpandableListView) container.findViewById(android.R.id.list);
            list.setAdapter(result);
            list.setVisibility(View.VISIBLE);
        }
    }
}
