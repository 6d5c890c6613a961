/*
 * Runs shell commands and caches their output per sanitized command line, and refreshes each one
 * in the background once its interval in seconds has passed. queryCommandOutput answers at once
 * from the cached CommandRecord. When the record is stale and not already queued, it pushes the
 * record into a serialized subject. The subscription runs the command on the render scheduler,
 * then posts PRESET_SHELL on the main thread. onStop disposes the subscription, and the next query
 * creates a new one.
 */
package org.lansaza.lib.brokers;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.RxSchedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lib.utils.StringUtils;

public class ExecBroker extends BaseBroker {
	/**
	 * Milliseconds to wait for a command to exit. This is separate from a record's own timeout,
	 * which is its refresh interval in seconds.
	 */
	private static final int EXEC_TIMEOUT = 3000;

	private final ConcurrentHashMap<String, CommandRecord> mCache;
	private final io.reactivex.rxjava3.subjects.Subject<CommandRecord> mExecPublisher;
	private io.reactivex.rxjava3.disposables.Disposable mExecObserver;

	protected ExecBroker(BrokerManager manager) {
		super(manager);
		mCache = new ConcurrentHashMap<>();
		// Serialized so that onNext may be called from several threads without breaking the
		// subject's ordering rules.
		mExecPublisher = io.reactivex.rxjava3.subjects.PublishSubject.<CommandRecord>create().toSerialized();
	}

	public static void onExecResult(ExecBroker broker, CommandRecord record) {
		broker.postExecResult(record);
	}

	public static CommandRecord applyRunShellCommand(ExecBroker broker, CommandRecord record) {
		return broker.runShellCommand(record);
	}

	public static void logQueryError(Throwable e) {
		AppLog.error(TAG, "Unable to query calendar", e);
	}

	private io.reactivex.rxjava3.disposables.Disposable subscribeExecPublisher() {
		return mExecPublisher.observeOn(RxSchedulers.renderScheduler())
				.map(new ExecMapFunction(this))
				.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new ExecResultConsumer(this), new ExecErrorConsumer());
	}

	private CommandRecord runShellCommand(final CommandRecord record) {
		org.apache.commons.lang3.StringUtils.replace(record.getCommandLine(), "%", "%%");
		Runtime runtime = Runtime.getRuntime();
		String output = "";
		String error = "";
		int exit = 0;
		ProcessWaiter waiter = null;
		Process process = null;
		try {
			process = runtime.exec(new String[]{"sh", "-c", record.getCommandLine()});
			// Wait on a separate thread so a hanging command can time out
			waiter = new ProcessWaiter(process);
			waiter.start();
			// Joining the waiter thread rather than the process caps the wait at EXEC_TIMEOUT; the
			// exit value stays null if the process has not finished by then.
			waiter.join(EXEC_TIMEOUT);
			if (ProcessWaiter.getExitValue(waiter) == null) {
				Log.w(TAG, "Timed out");
				output = "Timeout";
			} else {
				output = IOUtils.toString(process.getInputStream(), Charset.defaultCharset());
				error = IOUtils.toString(process.getErrorStream(), Charset.defaultCharset());
				exit = process.exitValue();
			}
		} catch (IOException | NullPointerException e) {
			e.printStackTrace();
			output = "IOError";
			Log.w(TAG, "IOError: " + e.getMessage());
		} catch (InterruptedException e) {
			waiter.interrupt();
			Thread.currentThread().interrupt();
			output = "Interrupted";
			Log.w(TAG, "Interrupted: " + e.getMessage());
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		// setOutput stamps the run time and clears the queued flag, so a run that timed out or
		// failed still counts as fresh until the interval passes again.
		record.setOutput(output);
		record.setError(error);
		record.setExitCode(exit);
		return record;
	}

	private void postExecResult(CommandRecord record) {
		postEvent(UpdateFlags.PRESET_SHELL);
	}

	@Override
	protected void onStop() {
		if (mExecObserver != null && !mExecObserver.isDisposed()) {
			mExecObserver.dispose();
		}
	}

	@Override
	protected void onEnabledChanged(boolean enabled) {
		if (!enabled && isManagerEnabled()) {
			synchronized(mCache) {
				mCache.clear();
			}
		}
	}

	public String queryCommandOutput(String commandLine, int timeout, int lines) {
		// Empty command lines and timeouts below 1 second return an empty string without touching
		// the cache.
		if (TextUtils.isEmpty(commandLine) || timeout < 1) {
			return "";
		}
		commandLine = StringUtils.sanitize(commandLine, false).trim();
		synchronized(mCache) {
			if(!mCache.containsKey(commandLine)) {
				mCache.put(commandLine, new CommandRecord(commandLine, timeout));
			}
		}
		CommandRecord record = mCache.get(commandLine);
		// The queued flag keeps a record from being submitted twice while a run is pending;
		// setOutput clears it.
		if (record.isExpired() && !record.isInUpdateQueue()) {
			record.markInUpdateQueue();
			if (mExecObserver == null || mExecObserver.isDisposed()) {
				mExecObserver = subscribeExecPublisher();
			}
			mExecPublisher.onNext(record);
		}
		// Returns what the record holds now, not the result of any refresh queued above; on the
		// first query for a command that is an empty string.
		return record.formatOutput(lines, isManagerEnabled());
	}

	@Event
	public static class CommandRecord {
		private final String mCommandLine;
		private final int mTimeout;

		private String[] mOutput;
		private String mError;
		private int mExitCode;
		private long mLastExec;
		private boolean mInUpdateQueue;

		private CommandRecord(@androidx.annotation.NonNull String commandLine, int timeout) {
			mOutput = null;
			mError = null;
			mExitCode = 0;
			mLastExec = 0;
			mInUpdateQueue = false;
			mCommandLine = commandLine;
			mTimeout = timeout;
		}

		private String getCommandLine() {
			return mCommandLine;
		}

		/**
		 * Timeout is in seconds. With timeout 5, a run 4,200 ms ago gives 4 and is still fresh,
		 * while a run 5,000 ms ago gives 5 and is expired. A record that has never run has
		 * mLastExec 0, so it is always expired.
		 */
		private boolean isExpired() {
			return ((System.currentTimeMillis() - mLastExec) / 1000L) >= mTimeout;
		}

		public boolean isInUpdateQueue() {
			return mInUpdateQueue;
		}

		public void markInUpdateQueue() {
			mInUpdateQueue = true;
		}

		public String formatOutput(int maxLines, boolean testing) {
			if (mOutput ==null || mOutput.length == 0) {
				// With no output lines, the error text is shown only in editor mode and only for a
				// nonzero exit code.
				return (testing && mExitCode != 0) ?mError : "";
			}
			return StringUtils.join(mOutput,"\r\n", maxLines);
		}

		public void setOutput(String output) {
			mOutput = TextUtils.isEmpty(output) ? null : output.split("\\r?\\n");
			mLastExec = System.currentTimeMillis();
			mInUpdateQueue = false;
		}

		public void setError(String error) {
			mError = org.apache.commons.lang3.StringUtils.trim(StringUtils.substring(error, 0, 500));
		}

		public void setExitCode(int code) {
			mExitCode = code;
		}
	}

	private static class ProcessWaiter extends Thread {
		private final Process mProcess;
		/**
		 * Stays null until waitFor returns, which is how the caller tells a finished command from
		 * a timeout.
		 */
		private Integer mExit;

		private ProcessWaiter(Process process) {
			mProcess = process;
		}

		private static Integer getExitValue(ProcessWaiter waiter) {
			return waiter.mExit;
		}

		@Override
		public void run() {
			try {
				mExit = mProcess.waitFor();
			} catch (InterruptedException ignore) {
			}
		}

	}
	private static final String TAG = AppLog.tagFor(ExecBroker.class);
}
