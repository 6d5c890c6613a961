/*
 * Turns requests into UpdateFlags through two RxJava pipelines and republishes the results.
 * Callers push an application context into one of two subjects; each pipeline is built lazily on
 * first request or after it ends, waits out a debounce window, loads flags from RequestManager,
 * and on the main thread hands them to ResultConsumer. Non-empty flags go into a replay subject
 * that getContentWithTimeout merges into batches for observers. Loading content always requests
 * the next content run, and loading widget content requests another widget run whenever ready
 * items were found.
 */
package org.lansaza.lib;

import android.content.Context;

import org.lansaza.lib.content.request.ContentRequest;
import org.lansaza.lib.content.request.RequestManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Loads queued content requests and publishes the resulting update flags
 */
public class ContentLoader {

    private static final String TAG = AppLog.tagFor(ContentLoader.class);
    private static final int BUFFER_SIZE = 10;
    private static final int SHORT_DEBOUNCE_MS = 250;
    private static final int UPDATE_DEBOUNCE_MS = 1000;
    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built loader to
     * another thread.
     */
    private static volatile ContentLoader instance;
    /**
     * Replays the last ten published flags to each new subscriber; serialized so both pipelines
     * and publishUpdate can emit from different threads.
     */
    private final io.reactivex.rxjava3.subjects.Subject<UpdateFlags> flagsSubject = io.reactivex.rxjava3.subjects.ReplaySubject.<UpdateFlags>createWithSize(BUFFER_SIZE).toSerialized();
    /**
     * Feeds the content pipeline; the widget pipeline has its own subject so the two debounce
     * windows do not cancel each other.
     */
    private final io.reactivex.rxjava3.subjects.Subject<Context> contextSubject = io.reactivex.rxjava3.subjects.PublishSubject.<Context>create().toSerialized();
    private final io.reactivex.rxjava3.subjects.Subject<Context> widgetContextSubject = io.reactivex.rxjava3.subjects.PublishSubject.<Context>create().toSerialized();
    /**
     * Checked before each request; a missing or disposed subscription is rebuilt.
     */
    private io.reactivex.rxjava3.disposables.Disposable contentDisposable;
    private io.reactivex.rxjava3.disposables.Disposable widgetDisposable;

    private ContentLoader() {

    }

    public static ContentLoader getInstance() {
        if (instance == null) {
            synchronized (ContentLoader.class) {
                if (instance == null) {
                    instance = new ContentLoader();
                }
            }
        }
        return instance;
    }

    @androidx.annotation.NonNull
    private io.reactivex.rxjava3.disposables.Disposable buildContentPipeline() {
        // Debounce keeps only the last context of a burst arriving within one second, LATEST drops
        // all but the newest while loadContent is busy, and results are delivered on the main
        // thread.
        return contextSubject
                .observeOn(RxSchedulers.diskScheduler())
                .debounce(UPDATE_DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST)
                .map(new ContextStyleMapper(this))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(this), new FailureConsumer());
    }

    @androidx.annotation.NonNull
    private io.reactivex.rxjava3.disposables.Disposable buildWidgetPipeline() {
        // Same shape as the content pipeline but with a 250 ms debounce and widget loading in the
        // mapper.
        return widgetContextSubject
                .observeOn(RxSchedulers.mainScheduler())
                .debounce(SHORT_DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST)
                .map(new ContextAssetMapper(this))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(this), new ErrorConsumer());
    }

    /**
     * Returns the shared empty preset when there is no context or RequestManager reports it cannot
     * load; ResultConsumer then publishes nothing because the flags are empty.
     */
    private UpdateFlags loadWidgetContent(Context context) {
        if (context == null) {
            AppLog.warning(TAG, "Null context on content update!");
            return UpdateFlags.PRESET_NONE;
        }
        if (!RequestManager.canLoad(context)) {
            return UpdateFlags.PRESET_NONE;
        }

        UpdateFlags newFlags = new UpdateFlags();
        ContentRequest[] requests = RequestManager.getReadyItems(context, null);
        if (requests.length > 0) {
            for (ContentRequest request: requests) {
                newFlags.addAll(request.getOptions());
            }
            // Found items schedule another widget run, so loading repeats until no ready items
            // remain.
            requestWidgetUpdate(context);
        }
        return newFlags;
    }

    /**
     * Collects the flags of queued URLs into a fresh instance, filled by
     * RequestManager.getQueuedUrls.
     */
    private UpdateFlags loadContent(Context context) {
        if (context == null) {
            AppLog.warning(TAG, "Null context on content update!");
            return UpdateFlags.PRESET_NONE;
        }
        UpdateFlags newFlags = new UpdateFlags();
        if (RequestManager.hasQueuedItems()) {
            RequestManager.getQueuedUrls(context, newFlags);
        }
        // Called on every run, so once started the content pipeline schedules itself again about
        // once per debounce window.
        requestContentUpdate(context);
        return newFlags;
    }

    /**
     * Null and empty flags are dropped so subscribers only see real changes.
     */
    private void publish(@androidx.annotation.Nullable UpdateFlags flags) {
        if (flags != null && !flags.isEmpty()) {
            flagsSubject.onNext(flags);
        }
    }

    public void requestContentUpdate(@androidx.annotation.NonNull Context context) {
        // An error ends a pipeline and leaves its disposable disposed, so the next request builds
        // a fresh one.
        if (contentDisposable == null || contentDisposable.isDisposed()) {
            contentDisposable = buildContentPipeline();
        }
        contextSubject.onNext(context.getApplicationContext());
    }

    public void requestWidgetUpdate(@androidx.annotation.NonNull Context context) {
        if (widgetDisposable == null || widgetDisposable.isDisposed()) {
            widgetDisposable = buildWidgetPipeline();
        }
        widgetContextSubject.onNext(context.getApplicationContext());
    }


    /**
     * Buffers the published {@link UpdateFlags} using a <code>timeoutMs</code> boundary and emits
     * each buffer merged into a single instance on the main thread.
     */
    public io.reactivex.rxjava3.core.Observable<UpdateFlags> getContentWithTimeout(int timeoutMs) {
        // For example, with timeoutMs 500, TICK_MINUTE at 0 ms and BATTERY at 100 ms fall in one
        // buffer that closes near 600 ms and is merged into flags 272.
        return flagsSubject
                .observeOn(RxSchedulers.compositeScheduler())
                .buffer(flagsSubject.throttleWithTimeout(timeoutMs, TimeUnit.MILLISECONDS))
                .map(new ListMapper())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void publishUpdate(@androidx.annotation.Nullable UpdateFlags flags) {
        if (flags != null && flags.isEmpty()) {
            flagsSubject.onNext(flags);
        }
        publish(flags);
    }

    public static class ContextAssetMapper implements io.reactivex.rxjava3.functions.Function<Context,UpdateFlags> {

        private ContentLoader loader;

        ContextAssetMapper(ContentLoader loader) {
            this.loader = loader;
        }

        @Override
        public UpdateFlags apply(Context context) throws Throwable {
            return loader.loadWidgetContent(context);
        }
    }

    /**
     * Logs errors of the content pipeline; the subscription has already ended when this runs.
     */
    public static class FailureConsumer implements io.reactivex.rxjava3.functions.Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) {
            AppLog.warningWithThrowable(ContentLoader.TAG, "Failed to load content", throwable);
        }
    }

    public static class ErrorConsumer implements io.reactivex.rxjava3.functions.Consumer<Throwable> {

        @Override
        public void accept(Throwable throwable) {
            AppLog.warningWithThrowable(ContentLoader.TAG, "Failed to update content", throwable);
        }
    }

    /**
     * Routes pipeline results through publish, which filters out empty flags.
     */
    public static class ResultConsumer implements io.reactivex.rxjava3.functions.Consumer<UpdateFlags> {

        private ContentLoader loader;

        ResultConsumer(ContentLoader loader) {
            this.loader = loader;
        }

        @Override
        public void accept(UpdateFlags result) {
            loader.publish(result);
        }
    }

    public static class ContextStyleMapper implements io.reactivex.rxjava3.functions.Function<Context,UpdateFlags> {

        private ContentLoader loader;

        ContextStyleMapper(ContentLoader loader) {
            this.loader = loader;
        }

        @Override
        public UpdateFlags apply(Context context) throws Throwable {
            return loader.loadContent(context);
        }
    }

    /**
     * An empty buffer yields an empty, mutable instance; a fresh instance is used so the merged
     * inputs are never modified.
     */
    public static class ListMapper implements io.reactivex.rxjava3.functions.Function<List<UpdateFlags>, UpdateFlags> {

        @Override
        public UpdateFlags apply(List<UpdateFlags> updateFlags) {
            UpdateFlags result = new UpdateFlags();
            for (UpdateFlags flags : updateFlags) {
                result.addAll(flags);
            }
            return result;
        }
    }
}
