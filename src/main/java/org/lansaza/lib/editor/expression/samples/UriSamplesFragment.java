/*
 * Lists the formula samples behind one URI and lets the user insert a sample into the parent
 * expression editor or save edited samples. The URI travels as a string argument, and creating the
 * view loads the samples on a background task that ends by showing either the list or an
 * empty-state message. The parent editor renders previews and records into a shared UpdateFlags
 * what each preview depends on. When later flag updates match, the list is redrawn so the previews
 * stay current. Saving runs in a dialog-backed task that reports IO failures as a toast.
 */
package org.lansaza.lib.editor.expression.samples;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.dialogs.AsyncDialogTask;
import org.lansaza.lib.editor.BaseEditorFragment;
import org.lansaza.lib.editor.expression.ExpressionEditorFragment;

public class UriSamplesFragment extends BaseEditorFragment implements SampleGridAdapter.SampleActionListener {

    private static final String logTag = AppLog.tagFor(UriSamplesFragment.class);

    private RecyclerView recyclerView;
    private SampleGridAdapter adapter;
    private View progressView;
    private TextView messageView;
    /**
     * Collects what the rendered previews depend on; it is cleared before each load so that only
     * the current previews count.
     */
    private final UpdateFlags changes = new UpdateFlags();

    /**
     * New instance
     *
     * @param uri sample uri
     * @return new fragment
     */
    public static UriSamplesFragment newInstance(Uri uri) {
        UriSamplesFragment fragment = new UriSamplesFragment();
        Bundle args = new Bundle();
        // Stored as a string; getUri parses it back with Uri.parse.
        args.putString("uri", uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence parseFormula(String formula) {
        if (getParentFragment() instanceof ExpressionEditorFragment) {
            return ((ExpressionEditorFragment) getParentFragment()).renderPreview(formula, changes);
        }
        // Outside an expression editor there is nothing to render with, so the preview is empty.
        return "";
    }

    @Override
    public void onSampleAction(FormulaSample sample, boolean closeEditor) {
        if (getParentFragment() instanceof ExpressionEditorFragment) {
            ((ExpressionEditorFragment) getParentFragment()).insertText(sample.getExpression(), closeEditor);
        } else {
            AppLog.warning(logTag, "Parent fragment is not an EditorFragment");
        }
    }

    @Override
    public void onSamplesChanged(Uri uri, FormulaSample[] samples) {
        // Writes happen off the main thread behind a saving dialog.
        new SaveSamplesTask(getEditorActivity(), R.string.editor_dialog_saving, uri).execute(samples);
    }

    @Override
    protected void onUpdateFlags(@NonNull UpdateFlags flags) {
        super.onUpdateFlags(flags);
        // Redraws all rows only when an incoming update touches something a preview used.
        if (adapter != null && changes.matches(flags)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);

        recyclerView = v.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getEditorActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //noinspection ConstantConditions
        ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0, 0);

        messageView = v.findViewById(R.id.text);
        progressView = v.findViewById(R.id.progress);
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        recyclerView.setHasFixedSize(true);
        if (adapter == null) {
            // Created once per fragment with the URI, so recreated views reuse the same adapter.
            adapter = new SampleGridAdapter(getEditorActivity(), getUri());
            adapter.setActionListener(this);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        new LoadSamplesTask().execute();

        return v;
    }

    public Uri getUri() {
        // Returns null when the argument is missing, for example when the fragment was not created
        // through newInstance.
        final String uriString = getArguments().getString("uri");
        return uriString != null ? Uri.parse(uriString) : null;
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadSamplesTask extends AsyncTask<Void, Void, FormulaSample[]> {

        @Override
        protected FormulaSample[] doInBackground(Void... voids) {
            return FormulaSample.getSamples(getEditorActivity(), getUri());
        }

        @Override
        protected void onPostExecute(FormulaSample[] samples) {
            progressView.setVisibility(View.GONE);
            // An empty result shows the URI-specific empty message in place of the list, which
            // stays hidden.
            if (samples.length > 0) {
                adapter.setSamples(samples);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(FormulaSample.getEmptyMessage(getEditorActivity(), getUri()));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before loading means that dependencies from an earlier load's previews no
            // longer trigger redraws.
            changes.clear();
            progressView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }
    }


    /**
     * Static, so the task holds no reference to the fragment while the write runs.
     */
    private static class SaveSamplesTask extends AsyncDialogTask<FormulaSample[], Void, Throwable> {

        private final Uri uri;

        public SaveSamplesTask(Context context, int message, Uri uri) {
            super(context, message);
            this.uri = uri;
        }

        @Override
        protected Throwable doInBackground(FormulaSample[]... samples) {
            try {
                // Saves only the first varargs element; execute passes the whole sample array as
                // that single element.
                FormulaSample.saveSamples(getContext(), uri, samples[0]);
            } catch (IOException e) {
                // The exception is returned rather than thrown, so onPostExecute can show it on
                // the main thread.
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable throwable) {
            super.onPostExecute(throwable);
            if (throwable != null) {
                AppUtils.postErrorToast(getContext(), throwable);
            }
        }
    }
}
