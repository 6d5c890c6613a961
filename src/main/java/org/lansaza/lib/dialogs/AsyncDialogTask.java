/*
 * Shows a ProgressDialog titled with the given string resource in onPreExecute, before background
 * work starts, and dismisses it in onPostExecute or onCancelled. The dialog field is shared by
 * these callbacks, so onPreExecute must run first for there to be anything to dismiss. Failures to
 * show or dismiss the dialog are swallowed and never abort the task.
 */
package org.lansaza.lib.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * The superclass used for showing a progress dialog while processing the async operations
 */
public abstract class AsyncDialogTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private int titleResId;
    private Dialog dialog;
    private Context context;

    public AsyncDialogTask(Context context, int titleResId) {
        super();
        this.context = context;
        this.titleResId = titleResId;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * The dialog stays null if onPreExecute never ran or the ProgressDialog constructor threw.
     */
    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // NO OP
            }
        }
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissDialog();
    }

    @Override
    protected void onPreExecute() {
        try {
            ProgressDialog pd = new ProgressDialog(context);
            // Assigned before show(), so a dialog whose show() throws is still dismissed later.
            dialog = pd;
            pd.setTitle(titleResId);
            pd.show();
        } catch (Exception e) {
            // Failing to show the dialog is ignored
        }
    }

}
